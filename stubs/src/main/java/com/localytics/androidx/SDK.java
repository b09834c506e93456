// Stand-in for Localytics SDK annotation SDK: marks the SDK version a class belongs to.
package com.localytics.androidx;

@interface SDK {
    double value();
}
