// Stand-in for the Baidu location SDK's Poi (com.baidu.lbsyun, not served by any registry): a named
// place near a fix.
package com.baidu.location;

public class Poi {

    private final String name;

    public Poi(String id, String name, double rank) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
