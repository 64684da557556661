/*
 * Runs each task on a new thread named emulator-checker, reached through one shared static
 * instance, so detection never blocks the caller.
 */
package cc.sylerel.emulatorchecker.plugin;

/**
 * 在调用者之外的线程执行任务，检测不阻塞初始化
 */
class Platform {
    private static final Platform PLATFORM = new Platform();

    static Platform get() {
        return PLATFORM;
    }

    void execute(Runnable runnable) {
        new Thread(runnable, "emulator-checker").start();
    }
}
