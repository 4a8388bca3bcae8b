/*
 * Turns the chat SDK's callbacks into EventBus posts. A lazily created singleton builds one
 * message listener and one chat room listener and registers them with the chat client. Each
 * callback posts an HXMessageEvent whose EventType tells subscribers which kind of callback fired;
 * only the message callbacks carry the received list. init() registers both listeners, and
 * unregisterListener() removes whichever listener objects the two fields currently hold.
 */
package com.normelor.app.easemob;

import com.normelor.app.easemob.ui.EaseMessageListener;
import com.normelor.app.easemob.ui.EaseChatRoomChangeListener;
import com.normelor.app.event.HXMessageEvent;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HXHelper {
    /**
     * Created on the first getInstance call; getInstance is synchronized, so two threads making
     * that first call at the same time still get the same object.
     */
    private static HXHelper instance = null;

    /**
     * Kept so that unregisterListener can pass the very object that was added back to the client;
     * it stays null until registerMessageListener runs.
     */
    protected EaseMessageListener messageListener = null;
    protected EaseChatRoomChangeListener emChatRoomChangeListener = null;

    public synchronized static HXHelper getInstance() {
        if (instance == null) {
            instance = new HXHelper();
        }
        return instance;
    }

    /**
     * Registers the message listener first, then the room listener. Their events reach only
     * objects that are subscribed on the default EventBus.
     */
    public void init(){
        registerMessageListener();
        registerChatRoomListener();
    }

    /**
     * set global listener
     */
    public void registerMessageListener() {
        messageListener = new EaseMessageListener() {
            /**
             * this function will be called when new message arrived
             *
             * @param messages
             *            new message
             */
            @Override
            public void onMessageReceived(List<EMMessage> messages) {

                // The SDK's list is forwarded as it arrived, with an empty description;
                // subscribers tell this apart from command messages only by FETCH_MESSAGE_SUCCESS.
                EventBus.getDefault().post(new HXMessageEvent(HXMessageEvent.EventType.FETCH_MESSAGE_SUCCESS,"",messages));

            }

            /**
             * this function will be called when new cmd message arrived
             *
             * @param messages
             */
            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {

                // Command messages take the same path but are posted as FETCH_CMD_MESSAGE_SUCCESS.
                EventBus.getDefault().post(new HXMessageEvent(HXMessageEvent.EventType.FETCH_CMD_MESSAGE_SUCCESS,"",messages));

            }
        };

        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    public void registerChatRoomListener(){
        emChatRoomChangeListener = new EaseChatRoomChangeListener() {
            /**
             * 当有人加入群聊
             * @param roomId 加入的聊天室ID
             * @param memberId  加入的成员ID
             */
            @Override
            public void onMemberJoined(String roomId, String memberId) {

                // The room id and member id are not forwarded: subscribers learn only that
                // membership changed, and the message list is null.
                EventBus.getDefault().post(new HXMessageEvent(HXMessageEvent.EventType.FETCH_MEMBER_CHANGE,"",null));

            }

            /**
             * 当有人退出群聊
             * @param roomId    退出的聊天室ID
             * @param roomName  退出的聊天室名称
             * @param memberId  退出的成员ID
             */
            @Override
            public void onMemberExited(String roomId, String roomName, String memberId) {

                // An exit is posted exactly as a join is, so the two can't be told apart on the
                // bus.
                EventBus.getDefault().post(new HXMessageEvent(HXMessageEvent.EventType.FETCH_MEMBER_CHANGE,"",null));

            }

            /**
             * 当聊天室被销毁了
             * @param roomId    销毁的聊天室ID
             * @param roomName  销毁的聊天室名称
             */
            @Override
            public void onChatRoomDestroyed(String roomId, String roomName) {
                // A destroyed room also becomes FETCH_MEMBER_CHANGE, so all three room callbacks
                // reach subscribers as one event type.
                EventBus.getDefault().post(new HXMessageEvent(HXMessageEvent.EventType.FETCH_MEMBER_CHANGE,"",null));
            }
        };

        EMClient.getInstance().chatroomManager().addChatRoomChangeListener(emChatRoomChangeListener);

    }

    /**
     * The null checks skip listeners that were never registered, so calling this before init()
     * does nothing.
     */
    public void unregisterListener(){
        if(messageListener != null) {
            EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        }

         if(emChatRoomChangeListener != null) {
             EMClient.getInstance().chatroomManager().removeChatRoomListener(emChatRoomChangeListener);
        }
    }


}
