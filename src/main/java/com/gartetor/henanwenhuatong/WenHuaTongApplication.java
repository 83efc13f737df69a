/*
 * Inherits activity and service tracking from BaseRoboApplication unchanged.
 */
package com.gartetor.henanwenhuatong;

import com.gartetor.BaseRoboApplication;

public class WenHuaTongApplication extends BaseRoboApplication {
}
