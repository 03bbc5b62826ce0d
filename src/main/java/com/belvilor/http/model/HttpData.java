package com.belvilor.http.model;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Base of the replies that carry data beside resultCode and resultDesc.
 */
public class HttpData extends BaseBean {
}
