package com.galvadex.telefm.model;

/**
 * "Business card" item of the popular screen header (PopularItems.vizitka). No caller reads its
 * fields.
 */
public class Vizitka {
}
