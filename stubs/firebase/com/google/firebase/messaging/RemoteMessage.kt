// Stand-in for Firebase Cloud Messaging's RemoteMessage. Google's services need a device's Play
// services and a Firebase project, so this plain stand-in keeps only what the app reads: the
// message's data payload.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>)
