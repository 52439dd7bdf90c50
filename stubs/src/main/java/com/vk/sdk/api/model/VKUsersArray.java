// Stands in for com.vk.sdk.api.model.VKUsersArray (VK Android SDK): the users a users.get request returned.
package com.vk.sdk.api.model;

import java.util.ArrayList;

public class VKUsersArray extends ArrayList<VKApiUserFull> {
}
