/* Stand-in for MobSDK's result callback (SDK not served); MobSDK.submitPolicyGrantResult takes it (callers pass null). */
package com.mob;

public interface OperationCallback<T> {
    void onComplete(T data);

    void onFailure(Throwable t);
}
