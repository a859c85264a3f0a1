// The scanner's close event; MainActivity
// subscribes to it on the EventBus and reminds a logged-out user to log in.
package com.brinevik.common.zxing.event;

public class CloseScannerEvent {
}
