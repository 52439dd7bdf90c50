/*
 * Fills the package-private exceptionManager and sponsorModel fields of a PremieresActivity from
 * two providers. injectMembers sets both fields at once, while each static helper sets one field
 * from a provider it is given. The fields are writable here because this class shares the
 * activity's package.
 */
package com.galvadex.telefm.ui.premiere;

import com.galvadex.telefm.model.SponsorModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PremieresActivity_MembersInjector implements MembersInjector<PremieresActivity> {
  private final Provider<ExceptionManager> exceptionManagerProvider;
  private final Provider<SponsorModel> sponsorModelProvider;

  public PremieresActivity_MembersInjector(Provider<ExceptionManager> exceptionManagerProvider,
      Provider<SponsorModel> sponsorModelProvider) {  
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
    assert sponsorModelProvider != null;
    this.sponsorModelProvider = sponsorModelProvider;
  }

  public static MembersInjector<PremieresActivity> create(
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<SponsorModel> sponsorModelProvider) {  
    return new PremieresActivity_MembersInjector(exceptionManagerProvider, sponsorModelProvider);
  }

  @Override
  public void injectMembers(PremieresActivity instance) {  
    // A null activity is rejected up front with a NullPointerException, before either provider is
    // read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.exceptionManager = exceptionManagerProvider.get();
    instance.sponsorModel = sponsorModelProvider.get();
  }

  /**
   * Unlike injectMembers, these helpers do no null check, so a null instance fails with a
   * NullPointerException at the field write.
   */
  public static void injectExceptionManager(PremieresActivity instance, Provider<ExceptionManager> exceptionManagerProvider) {
    instance.exceptionManager = exceptionManagerProvider.get();
  }

  public static void injectSponsorModel(PremieresActivity instance, Provider<SponsorModel> sponsorModelProvider) {
    instance.sponsorModel = sponsorModelProvider.get();
  }
}
