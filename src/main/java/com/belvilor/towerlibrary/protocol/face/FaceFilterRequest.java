/*
 * Builds a paged face search request shaped like the car query. It takes the superclass body, adds
 * a nested pageInfo object and copies each FaceFilter criterion to the top level rather than
 * nesting the filter. Callers edit the filter via getFilter() or replace it with setFilter before
 * calling toJson.
 */
package com.belvilor.towerlibrary.protocol.face;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceFilterRequest extends ClientQueryRequest {
    private PageInfo2 pageInfo = new PageInfo2();
    /**
     * Neither field may be set to null, because toJson calls methods on both without checks.
     */
    private FaceFilter filter = new FaceFilter();

    public FaceFilterRequest(String clientNone) {
        super(clientNone);
    }

    public void setPageInfo(PageInfo2 pageInfo) {
        this.pageInfo = pageInfo;
    }

    public FaceFilter getFilter() {
        return filter;
    }

    public PageInfo2 getPageInfo() {
        return pageInfo;
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = super.toJson();
        try {
            obj.putOpt("pageInfo", getPageInfo().toJson());
            obj.putOpt("name", getFilter().getName());
            // Always present, as 0 when unset, since the getter returns a primitive. The string
            // criteria around it are skipped when null.
            obj.putOpt("sex", getFilter().getSex());
            obj.putOpt("cardNumber", getFilter().getCardNumber());
            obj.putOpt("faceRecFileId", getFilter().getFaceRecFileId());
            obj.putOpt("threshold", getFilter().getThreshold());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    public void setFilter(FaceFilter filter) {
        this.filter = filter;
    }
}
