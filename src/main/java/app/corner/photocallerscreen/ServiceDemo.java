package app.corner.photocallerscreen;

import android.service.notification.NotificationListenerService;

/**
 * The notification listener that IncomingActivity names when it asks for the active media
 * sessions: once the user enables it, the answer button may reach the telecom session.
 */
public class ServiceDemo extends NotificationListenerService {
}
