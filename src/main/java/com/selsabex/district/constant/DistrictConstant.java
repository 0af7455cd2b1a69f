/*
 * Shared static map from response codes to message text, filled by reload.
 */
package com.selsabex.district.constant;

import java.util.HashMap;
import java.util.Map;

public class DistrictConstant {

    public static Map<String, String> MESSAGE = new HashMap<>();
    
}
