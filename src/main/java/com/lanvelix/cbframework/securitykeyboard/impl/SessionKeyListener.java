/*
 * Keeps an EncryptedTextBuffer's key in step with session events. On event 3004, marked in the
 * code as a successful key update, it concatenates the short decrypt key, short session id and
 * service code from SessionManager and stores their bytes as the buffer's key. All other events
 * are ignored.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import com.lanvelix.cbframework.FrameworkListener;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.session.SessionManager;

/**
 * 会话密钥更新监听器
 */
final class SessionKeyListener implements FrameworkListener.SessionEventListener {

    final EncryptedTextBuffer owner;

    SessionKeyListener(EncryptedTextBuffer textBuffer) {
        this.owner = textBuffer;
    }

    @Override
    public final void onSessionEvent(int event, Object object) {
        switch (event) {
            // 密钥更新成功
            case 3004:
                String randomStr = SessionManager.getShortDecryptKey();
                String sessionId = SessionManager.getShortSessionId();
                String serviceCode = SessionManager.getServiceCode();
                // getBytes() without an argument uses the platform default charset.
                this.owner.key = (randomStr + sessionId + serviceCode).getBytes();
                Logger.debug("键盘更新密钥成功：key=" + this.owner.key);
                break;
            default:
                break;
        }
    }

}
