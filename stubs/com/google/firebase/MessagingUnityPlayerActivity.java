/*
 * Stand-in for Firebase Messaging's Unity activity (part of the Unity host): Unity's player
 * activity with nothing added.
 */
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}
