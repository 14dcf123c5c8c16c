/* Stand-in for Huawei's ad kit (not served by a registry): a rewarded ad's reward. */
package com.huawei.hms.ads.reward;

public class Reward {
}
