/*
 * Checks the query strings the request beans build in toString(): key order, blanking of null and
 * negative values, and null for an empty bean.
 */
package com.pelletix.digitalhub.model.bean.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;

/** The query strings that RequestManager's GET calls send: bean.toString(). */
public class RequestBeanQueryTest {

    @Test
    public void multiItemQueryKeepsUserGuidFirstAndBlanksNullAndNegativeValues() {
        // A LinkedHashMap keeps insertion order, so the expected string can list page, pid and
        // name in that order.
        HashMap<String, Object> para = new LinkedHashMap<>();
        para.put("page", 2);
        para.put("pid", -1);
        para.put("name", null);
        // The userguid given to the constructor comes before the map's entries. The -1 pid and the
        // null name both become an empty value after '='.
        assertEquals("userguid=u1&page=2&pid=&name=", new MultiItemRequestBean("u1", para).toString());
        assertEquals("page=2&pid=&name=", new MultiItemRequestBean(para).toString());
    }

    @Test
    public void emptyRequestHasNoQuery() {
        // A bean with no parameters gives null, not an empty string.
        assertNull(new BaseRequestBean().toString());
        assertNull(new MultiItemRequestBean(new HashMap<String, Object>()).toString());
    }
}
