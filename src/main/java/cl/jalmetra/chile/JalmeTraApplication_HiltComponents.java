/*
 * Lays out the app's Dagger component tree. SingletonC is the root, and each nested module with a
 * subcomponents attribute makes that subcomponent a child of whichever component lists the module.
 * That gives Singleton to ActivityRetained to Activity to Fragment to ViewWithFragment, with
 * ViewModelC under ActivityRetainedC, ViewC under ActivityC and ServiceC under SingletonC. A child
 * sees every binding of its ancestors but none of its siblings' bindings. Hilt's managers never
 * name these classes; they request the builder interfaces that the @Binds methods expose, then use
 * the built component through the entry-point interfaces it implements.
 */
package cl.jalmetra.chile;

import cl.jalmetra.chile.di.NetworkModule;
import cl.jalmetra.chile.di.RepositoryModule;
import cl.jalmetra.chile.notifications.PostUpdatesWorker;
import cl.jalmetra.chile.ui.auth.ForgotPasswordViewModel_HiltModules;
import cl.jalmetra.chile.ui.auth.LoginViewModel_HiltModules;
import cl.jalmetra.chile.ui.catalogue.CatalogueViewModel_HiltModules;
import cl.jalmetra.chile.ui.catalogue.OfferingDetailViewModel_HiltModules;
import cl.jalmetra.chile.ui.components.ContactViewModel_HiltModules;
import cl.jalmetra.chile.ui.enrollment.EnrollmentViewModel_HiltModules;
import cl.jalmetra.chile.ui.navigation.MainViewModel_HiltModules;
import cl.jalmetra.chile.ui.newsletter.NewsletterViewModel_HiltModules;
import cl.jalmetra.chile.ui.payment.PaymentStatusViewModel_HiltModules;
import cl.jalmetra.chile.ui.student.AttendanceViewModel_HiltModules;
import cl.jalmetra.chile.ui.student.AvisosViewModel_HiltModules;
import cl.jalmetra.chile.ui.student.ChangePasswordViewModel_HiltModules;
import cl.jalmetra.chile.ui.student.HomeViewModel_HiltModules;
import cl.jalmetra.chile.ui.student.PayViewModel_HiltModules;
import cl.jalmetra.chile.ui.student.PostsViewModel_HiltModules;
import cl.jalmetra.chile.ui.student.ReceiptsViewModel_HiltModules;
import cl.jalmetra.chile.ui.teacher.TeacherBeaconViewModel_HiltModules;
import cl.jalmetra.chile.ui.verify.VerifyCertificateViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Dagger components that Hilt builds for the application.
 */
public final class JalmeTraApplication_HiltComponents {
  /**
   * The private constructor stops instantiation from outside; only the nested types are used.
   */
  private JalmeTraApplication_HiltComponents() {
  }

  /**
   * Listed in SingletonC's modules, so ServiceC is a direct child of the root and services see
   * only singleton-level bindings.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Lets code that asks for the generic ServiceComponentBuilder receive ServiceC's own builder;
     * Dagger supplies the implementation of this abstract binding.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Listed in SingletonC, so each ActivityRetainedC is created beneath the singleton component and
   * inherits everything NetworkModule and RepositoryModule bind.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Also listed in ActivityRetainedC, which makes ViewModelC a sibling of ActivityC, not its
   * child: view models cannot see activity-level bindings.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Listed in ActivityC, so ViewC sees activity bindings but nothing bound at fragment level.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Listed in ActivityC, making fragment components children of the activity component.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Listed in FragmentC, the deepest point; views created with a fragment see fragment, activity,
   * retained and singleton bindings.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          NetworkModule.class,
          RepositoryModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements JalmeTraApplication_GeneratedInjector,
      PostUpdatesWorker.Dependencies,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  @Subcomponent(
      modules = {
          AttendanceViewModel_HiltModules.KeyModule.class,
          AvisosViewModel_HiltModules.KeyModule.class,
          CatalogueViewModel_HiltModules.KeyModule.class,
          ChangePasswordViewModel_HiltModules.KeyModule.class,
          ContactViewModel_HiltModules.KeyModule.class,
          EnrollmentViewModel_HiltModules.KeyModule.class,
          ForgotPasswordViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          MainViewModel_HiltModules.KeyModule.class,
          NewsletterViewModel_HiltModules.KeyModule.class,
          OfferingDetailViewModel_HiltModules.KeyModule.class,
          PayViewModel_HiltModules.KeyModule.class,
          PaymentStatusViewModel_HiltModules.KeyModule.class,
          PostsViewModel_HiltModules.KeyModule.class,
          ReceiptsViewModel_HiltModules.KeyModule.class,
          TeacherBeaconViewModel_HiltModules.KeyModule.class,
          VerifyCertificateViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Returned by ActivityRetainedCBuilderModule's @Binds method, which is how Hilt's
    // retained-component manager gets it.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Declares no modules, so a service can be given only what SingletonC binds.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Because it implements MainActivity_GeneratedInjector, MainActivity is injected at this level.
   * Its PaymentReturnEvents, NotificationEvents and CertificateLinkEvents must therefore be bound
   * here or in an ancestor. The DefaultViewModelFactories and HiltViewModelFactory entry points
   * give the activity the factory that turns view model requests into ViewModelC builds.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Obtained by ActivityComponentManager through ActivityRetainedC's
    // ActivityComponentBuilderEntryPoint.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Created for view model construction; each BindsModule here supplies the binding that actually
   * produces one of the eighteen view models listed in ActivityRetainedC.
   * HiltWrapper_HiltViewModelFactory_ViewModelModule and ViewModelFactoriesEntryPoint let
   * HiltViewModelFactory read those bindings from this component.
   */
  @Subcomponent(
      modules = {
          AttendanceViewModel_HiltModules.BindsModule.class,
          AvisosViewModel_HiltModules.BindsModule.class,
          CatalogueViewModel_HiltModules.BindsModule.class,
          ChangePasswordViewModel_HiltModules.BindsModule.class,
          ContactViewModel_HiltModules.BindsModule.class,
          EnrollmentViewModel_HiltModules.BindsModule.class,
          ForgotPasswordViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          MainViewModel_HiltModules.BindsModule.class,
          NewsletterViewModel_HiltModules.BindsModule.class,
          OfferingDetailViewModel_HiltModules.BindsModule.class,
          PayViewModel_HiltModules.BindsModule.class,
          PaymentStatusViewModel_HiltModules.BindsModule.class,
          PostsViewModel_HiltModules.BindsModule.class,
          ReceiptsViewModel_HiltModules.BindsModule.class,
          TeacherBeaconViewModel_HiltModules.BindsModule.class,
          VerifyCertificateViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * No modules: plain views receive activity and higher bindings only.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Installs only the builder module for ViewWithFragmentC. The FragmentEntryPoint gives fragments
   * the default view model factory, which resolves view models through the activity's retained
   * component.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * No modules of its own; everything injected at this level comes from FragmentC and its
   * ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }
}
