/*
 * Holds the stored parts of a server certificate as plain strings: server uid, issuer and subject
 * DN, the validity bounds and the public key. Each field starts as "", so a getter returns null
 * only after a setter was given null. CertificateController reads and writes these fields one by
 * one, except id, which is not among its columns.
 */
package com.zendavel.cerificate;

/** The parts of a server's certificate that are kept to trust it again. */
public class SslCertification {
    private String id = "";
    private String serverUid = "";
    private String issuerDN = "";
    private String notAfter = "";
    private String notBefore = "";
    private String publicKey = "";
    private String subjectDN = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServerUid() {
        return serverUid;
    }

    public void setServerUid(String serverUid) {
        this.serverUid = serverUid;
    }

    public String getIssuerDN() {
        return issuerDN;
    }

    public void setIssuerDN(String issuerDN) {
        this.issuerDN = issuerDN;
    }

    public String getNotAfter() {
        return notAfter;
    }

    public void setNotAfter(String notAfter) {
        this.notAfter = notAfter;
    }

    public String getNotBefore() {
        return notBefore;
    }

    public void setNotBefore(String notBefore) {
        this.notBefore = notBefore;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getSubjectDN() {
        return subjectDN;
    }

    public void setSubjectDN(String subjectDN) {
        this.subjectDN = subjectDN;
    }
}
