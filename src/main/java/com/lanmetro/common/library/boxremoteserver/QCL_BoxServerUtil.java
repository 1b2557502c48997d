package com.lanmetro.common.library.boxremoteserver;

import com.zendavel.common.boxremotesercer.BoxServerHelper;

/** The common library's name of {@link BoxServerHelper} (the maker's TV box with its own QTS). */
public class QCL_BoxServerUtil extends BoxServerHelper {
}
