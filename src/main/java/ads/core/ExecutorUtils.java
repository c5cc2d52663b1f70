package ads.core;

import C3.l_2;

import ads_mobile_sdk.DelegatingExecutorService;
import ads_mobile_sdk.FlagCodecs;
import ads_mobile_sdk.Flags;

import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorUtils {

  /**
   * Wraps the given {@link AbstractExecutorService} in a {@link DelegatingExecutorService}.
   *
   * @param executor The executor service to wrap.
   * @return A new wrapped executor service backed by {@code executor}.
   */
  public static DelegatingExecutorService wrapExecutor(AbstractExecutorService executor) {
    l_2.e(executor, "delegate");
    return new DelegatingExecutorService(executor);
  }

  /**
   * Sets the core and maximum pool size on the given {@link ThreadPoolExecutor}.
   *
   * <p>When {@code poolSize} is greater than the executor's current maximum pool size, the maximum
   * is raised before the core size; otherwise the core size is set first, followed by the maximum.
   *
   * <p>The keep-alive time is read from the {@code gad:thread_keep_alive_time} flag (defaulting to
   * 10 s) and applied to the executor on every call.
   *
   * @param threadPool The {@link ThreadPoolExecutor} to configure.
   * @param poolSize The desired maximum (and core) pool size.
   * @param flags The flag reader used to read the keep-alive time configuration.
   */
  public static void applyPoolSize(ThreadPoolExecutor threadPool, int poolSize, Flags flags) {
    l_2.e(threadPool, "threadPool");
    l_2.e(flags, "flags");
    M3.a_2.a_3 companion = M3.a_2.b;
    // The keep-alive time is re-read from the flag on every call and applied in milliseconds. With
    // the default flag, idle threads above core size live 10 s.
    threadPool.setKeepAliveTime(
        M3.a_2.x(
            ((M3.a_2)
                    flags.get(
                        "gad:thread_keep_alive_time",
                        FlagDefaults.duration(10, M3.d_2.SECONDS, "gad:thread_keep_alive_time", "key"),
                        FlagCodecs.DURATION))
                .U()),
        TimeUnit.MILLISECONDS);
    // Core size must never exceed maximum at any step, or ThreadPoolExecutor throws. Growing from
    // 4 to 8 raises max first; shrinking from 8 to 2 lowers core first. A poolSize of zero or less
    // makes setMaximumPoolSize throw.
    if (poolSize > threadPool.getMaximumPoolSize()) {
      threadPool.setMaximumPoolSize(poolSize);
      threadPool.setCorePoolSize(poolSize);
    } else {
      threadPool.setCorePoolSize(poolSize);
      threadPool.setMaximumPoolSize(poolSize);
    }
  }
}
