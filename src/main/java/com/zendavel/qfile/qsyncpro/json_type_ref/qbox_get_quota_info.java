/*
 * Binds the quota array of a quota response into a list of QuotaItem, each holding a vol_id with
 * its used and available sizes. Field visibility ANY lets Jackson fill the private fields of both
 * classes without going through the setters.
 */
package com.zendavel.qfile.qsyncpro.json_type_ref;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public final class qbox_get_quota_info {
    private List<QuotaItem> quota ;

    public List<QuotaItem> getQuota() {
        return quota;
    }

    public void setQuota(List<QuotaItem> quota) {
        this.quota = quota;
    }

    /**
     * One quota entry; both sizes stay strings exactly as sent, so callers must parse them before
     * doing any arithmetic.
     */
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    static public final class QuotaItem{
        private  int vol_id;
        private String used_quota_size;
        private String avaiable_quota_size;

        public int getVol_id() {
            return vol_id;
        }

        public void setVol_id(int vol_id) {
            this.vol_id = vol_id;
        }

        public String getUsed_quota_size() {
            return used_quota_size;
        }

        public void setUsed_quota_size(String used_quota_size) {
            this.used_quota_size = used_quota_size;
        }

        public String getAvaiable_quota_size() {
            return avaiable_quota_size;
        }

        public void setAvaiable_quota_size(String avaiable_quota_size) {
            this.avaiable_quota_size = avaiable_quota_size;
        }
    }
}
