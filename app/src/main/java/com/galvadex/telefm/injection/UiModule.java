package com.galvadex.telefm.injection;

import dagger.Module;

/**
 * UI bindings of the activity graph, included by ActivityModule. It binds nothing yet: the
 * activity component's builder only checks the instance it is given.
 */
@Module
public class UiModule {
}
