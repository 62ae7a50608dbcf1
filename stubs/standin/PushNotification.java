// Shared by the push stand-ins in stubs/: shows a push as a notification on a channel named after the service.
package standin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

public final class PushNotification {
  private static int nextId;

  public static void show(Context context, String service, RemoteMessage message) {
    NotificationManager manager = context.getSystemService(NotificationManager.class);
    manager.createNotificationChannel(new NotificationChannel(service, service, NotificationManager.IMPORTANCE_DEFAULT));
    manager.notify(nextId++, new Notification.Builder(context, service)
        .setSmallIcon(android.R.drawable.stat_notify_chat)
        .setContentTitle(message.getData().get("title"))
        .build());
  }
}
