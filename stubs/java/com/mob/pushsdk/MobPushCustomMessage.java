// Stand-in for MobPush's com.mob.pushsdk.MobPushCustomMessage (a parameter type of MobPushReceiver; nothing sends one).
package com.mob.pushsdk;

public class MobPushCustomMessage {
}
