package com.naver.plug.moot.sos.entity;

/** One posting job and the step it is at. */
public class StepBaseData {
    private static int lastId;

    public Step step = Step.PHOTO_UPLOAD;
    private final String id = "posting-" + (++lastId);

    public String getId() {
        return id;
    }
}
