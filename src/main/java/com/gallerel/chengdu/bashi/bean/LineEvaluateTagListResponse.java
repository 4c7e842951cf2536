/*
 * Response type adding two lists of EvaluateTag to BaseResponse: a main tag list and a further tag
 * list.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LineEvaluateTagListResponse extends BaseResponse implements Serializable {

    /**
     * Both lists stay null until set, so readers must check for null as well as for an empty list.
     */
    private ArrayList<EvaluateTag> listTag;
    private ArrayList<EvaluateTag> listMoreTag;

    public ArrayList<EvaluateTag> getListTag() {
        return listTag;
    }

    public void setListTag(ArrayList<EvaluateTag> listTag) {
        this.listTag = listTag;
    }

    public ArrayList<EvaluateTag> getListMoreTag() {
        return listMoreTag;
    }

    public void setListMoreTag(ArrayList<EvaluateTag> listMoreTag) {
        this.listMoreTag = listMoreTag;
    }
}
