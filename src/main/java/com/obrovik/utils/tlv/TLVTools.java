package com.obrovik.utils.tlv;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the TLV body of a module reply (hex text): a 1-byte tag, a 2-byte length (high byte first)
 * and the value, repeated.
 */
public class TLVTools {

    /**
     * The items in order; null when the text does not split into whole items.
     */
    public List<TLV> unpack(String hex) {
        List<TLV> list = new ArrayList<>();
        int pos = 0;
        // An empty string gives an empty list, not null.
        while (pos < hex.length()) {
            // Six digits make the tag and length header; fewer left means a cut item.
            if (pos + 6 > hex.length()) {
                return null;
            }
            String tag = hex.substring(pos, pos + 2);
            // High byte first: "0003" means 3 bytes, so 6 hex digits of value. Non-hex digits
            // throw NumberFormatException.
            int length = Integer.parseInt(hex.substring(pos + 2, pos + 6), 16);
            int end = pos + 6 + length * 2;
            if (end > hex.length()) {
                return null;
            }
            list.add(new TLV(tag, length, hex.substring(pos + 6, end)));
            pos = end;
        }
        return list;
    }

    /**
     * The value of the first item with this tag; null when there is none.
     */
    public String TLV_Find(String tag, String hex) {
        List<TLV> list = unpack(hex);
        // A body that does not split into items reads as no match.
        if (list != null) {
            for (TLV tlv : list) {
                // Tags match in any case, so "a1" finds "A1".
                if (tlv.tag.equalsIgnoreCase(tag)) {
                    return tlv.value;
                }
            }
        }
        return null;
    }
}
