/*
 * Subclasses the push SDK's JCommonService and adds nothing of its own.
 */
package cn.com.dorvotro.logistics.broadcastreceiver;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService{
}
