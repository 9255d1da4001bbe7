// Stand-in for the Firebase Kotlin entry point (com.google.firebase.Firebase): not the real SDK.
package com.google.firebase

object Firebase
