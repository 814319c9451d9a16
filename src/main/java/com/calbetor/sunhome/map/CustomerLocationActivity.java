package com.calbetor.sunhome.map;

import com.calbetor.sunhome.Activity.OutGoing.BlindLocationActivity;

/**
 * The place picker under the name its callers start: BlindLocationActivity.
 */
public class CustomerLocationActivity extends BlindLocationActivity {
}
