package com.iflytek.itma.android.connect.bluetooth.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * Fields from one advertisement; uuids starts as an empty, mutable list.
 */
public class ParsedAd {
    public byte flags;
    public Collection<UUID> uuids = new ArrayList<UUID>();
    public String localName;
    //Bluetooth Specification Assigned Numbers for manufacturer ids
    public short manufacturer;
}
