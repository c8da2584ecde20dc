/*
 * Length limits for queue entry fields: origin status, status, process, description and data
 * format.
 */
package com.talmevel.plataforma.constants.entity;

public final class QueueConst {

    private QueueConst() {
    }

    public static final int ORIGIN_STATUS_LENGTH = 15;
    public static final int STATUS_LENGTH = 10;
    public static final int PROCESS_LENGTH = 50;
    public static final int DESCRIPTION_LENGTH = 255;
    public static final int DATA_FORMAT_LENGTH = 50;
}
