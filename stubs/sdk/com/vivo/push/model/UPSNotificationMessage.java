// Stand-in for the vivo push SDK, which no registry serves: a notification message. Nothing reads its content.
package com.vivo.push.model;

public class UPSNotificationMessage {
}
