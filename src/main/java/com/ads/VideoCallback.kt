/*
 * Receives native ad video lifecycle events and overrides none of the default handlers.
 */
package com.ads

import com.google.android.gms.ads.VideoController

class VideoCallback : VideoController.VideoLifecycleCallbacks()
