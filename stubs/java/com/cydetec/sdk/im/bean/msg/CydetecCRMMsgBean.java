// Stand-in for the IM core SDK (not served by any registry): message content of a CRM message.
package com.cydetec.sdk.im.bean.msg;

public class CydetecCRMMsgBean {
}
