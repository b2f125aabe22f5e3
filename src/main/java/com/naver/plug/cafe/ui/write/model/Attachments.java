/*
 * Picks the attachments out of a body's content list, keeping their order and skipping text items.
 */
package com.naver.plug.cafe.ui.write.model;

import java.util.ArrayList;
import java.util.List;

public class Attachments {

    /** The attachments among the contents, in their order. */
    public static List<Attachment> fromContents(List<Content> contents) {
        // Each call builds a new list, and an empty or text-only list gives an empty result.
        List<Attachment> attachments = new ArrayList<Attachment>();
        for (Content content : contents) {
            if (content instanceof Attachment) {
                attachments.add((Attachment) content);
            }
        }
        return attachments;
    }
}
