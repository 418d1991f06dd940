// Stand-in for the IM core SDK (not served by any registry): message content of a smart assistant notice (type 804).
package com.cydetec.sdk.im.bean.msg;

import java.util.List;

public class SmartAssistantNoticeMsgBean {

    public long msg_id;
    public String type;
    public List<AnswerInfo> answer;

    public static class AnswerInfo {
        public String id;
        /** -1 answers with payload as text. */
        public int type;
        public String payload;
    }
}
