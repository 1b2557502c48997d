package com.lanmetro.base.uiv2.common;

/** A page that names itself (for its tab or toolbar). */
public interface QBUI_FragmentTitle {
    String getFragmentTitle();
}
