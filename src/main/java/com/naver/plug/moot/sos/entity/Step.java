package com.naver.plug.moot.sos.entity;

/** Where a posting job is: its photos upload, its API call, or its end. */
public enum Step {
    PHOTO_UPLOAD, API_CALL, CANCEL, DONE
}
