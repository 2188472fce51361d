// Stand-in for the OPPO (HeyTap) push SDK's data-message service for the older push client.
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
