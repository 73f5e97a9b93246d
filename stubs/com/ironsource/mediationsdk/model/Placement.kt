// Stand-in for the IronSource (LevelPlay) SDK: no ad server here. Not the SDK's code.
package com.ironsource.mediationsdk.model

/** A show placement and the reward it gives. */
class Placement(val placementName: String, val rewardName: String, val rewardAmount: Int)
