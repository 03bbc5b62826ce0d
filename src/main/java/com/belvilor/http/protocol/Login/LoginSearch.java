package com.belvilor.http.protocol.Login;

import com.belvilor.http.protocol.snap.SearchBean;

/**
 * Time filter of the login history request: the same begin and end time as {@link SearchBean}.
 */
public class LoginSearch extends SearchBean {
}
