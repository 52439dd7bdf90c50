/*
 * Assembles the object graph for the boot service. The nested Builder has to receive a BootModule
 * before build(); otherwise build() throws IllegalStateException. The private constructor then
 * calls initialize once. initialize wraps the module's AlarmStorage factory in a caching provider
 * and hands that same provider to the BootService members injector. As a result, getAlarmStorage
 * and inject(BootService) share one AlarmStorage for the life of this component.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.ui.alarm.AlarmStorage;
import com.galvadex.telefm.util.boot.BootService;
import com.galvadex.telefm.util.boot.BootService_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerBootServiceComponent implements BootServiceComponent {
    private Provider<AlarmStorage> provideAlarmStorageProvider;

    private MembersInjector<BootService> bootServiceMembersInjector;

    private DaggerBootServiceComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // DoubleCheck stores the first AlarmStorage it creates, so every later get() returns that
        // same instance instead of calling the module again.
        this.provideAlarmStorageProvider = DoubleCheck.provider(BootModule_ProvideAlarmStorageFactory.create(builder.bootModule));

        // The injector must be created after the provider, because it keeps a reference to that
        // provider.
        this.bootServiceMembersInjector = BootService_MembersInjector.create(provideAlarmStorageProvider);
    }

    @Override
    public AlarmStorage getAlarmStorage() {
        return provideAlarmStorageProvider.get();
    }

    @Override
    public void inject(BootService service) {
        bootServiceMembersInjector.injectMembers(service);
    }

    public static final class Builder {
        private BootModule bootModule;

        private Builder() {
        }

        public BootServiceComponent build() {
            // Rejects a missing module here, so the component never reaches initialize with a null
            // module.
            if (bootModule == null) {
                throw new IllegalStateException(BootModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerBootServiceComponent(this);
        }

        public Builder bootModule(BootModule bootModule) {
            // Passing null fails right away with NullPointerException instead of at build().
            this.bootModule = Preconditions.checkNotNull(bootModule);
            return this;
        }
    }
}
