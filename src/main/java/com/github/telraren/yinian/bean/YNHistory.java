/*
 * Holds msg_id, from, to and a long timestamp, plus a Payload with a list of Bodies and an ext
 * string. Each Bodies entry carries msg, type, url, thumb and an int length, with type kept as a
 * string.
 */
package com.github.telraren.yinian.bean;

import java.util.List;

/**
 * Chat history message; payload.ext is a JSON string parsed into Ext.
 */
public class YNHistory extends BaseBean {
    private String msg_id;
    private String from;
    private String to;
    private long timestamp;
    private Payload payload;

    public String getMsg_id() {
        return msg_id;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Payload getPayload() {
        return payload;
    }

    public static class Payload extends BaseBean {
        /**
         * A list, so one message can carry several bodies; callers loop rather than read only the
         * first.
         */
        private List<Bodies> bodies;
        private String ext;

        public List<Bodies> getBodies() {
            return bodies;
        }

        public String getExt() {
            return ext;
        }

        public static class Bodies extends BaseBean {
            private String msg;
            /**
             * Only stored; nothing in this class maps type values to the fields that apply.
             */
            private String type;
            private String url;
            private String thumb;
            private int length;

            public String getMsg() {
                return msg;
            }

            public String getUrl() {
                return url;
            }

            public String getThumb() {
                return thumb;
            }

            public int getLength() {
                return length;
            }

            public String getType() {
                return type;
            }
        }
    }
}
