/*
 * One callback that delivers a picked PODInfo to its implementer.
 */
package com.obnetec.whatsfordinner.common.listener;

import com.obnetec.whatsfordinner.common.object.PODInfo;

public interface OnChoosePODListener {
    void onChoosePOD(PODInfo info);
}
