// Stand-in for the ad SDK's ad entry: the fragments in the tree use it only as a type.
package com.brariria.adsdk.data;

public class Entry {
}
