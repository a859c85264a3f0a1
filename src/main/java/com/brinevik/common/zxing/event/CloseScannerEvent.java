// The scanner's close event (the maker's own scanner was not in the first commit); MainActivity
// subscribes to it on the EventBus and reminds a logged-out user to log in.
package com.brinevik.common.zxing.event;

public class CloseScannerEvent {
}
