package com.talmevel.plataforma.config;

import com.talmevel.plataforma.constants.schedule.ThreadConst;

import java.lang.reflect.Field;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.util.ReflectionUtils;

/**
 * One single-thread executor for each name of ThreadConst, the names that @Async("...") asks for,
 * so each job runs queued on its own thread. A plain @Async, with no name, runs on Spring's default
 * executor.
 */
@Configuration
@EnableAsync
public class AsyncConfig {

	/**
	 * Static so the registry post-processor can be created before the other beans without building
	 * AsyncConfig early.
	 */
	@Bean
	public static BeanDefinitionRegistryPostProcessor threadConstExecutors() {
		return registry -> {
			// Every public field of ThreadConst is read as a static String and used as a bean
			// name. Two fields with the same value would register the same name twice.
			for (final Field field : ThreadConst.class.getFields()) {
				final String name = (String) ReflectionUtils.getField(field, null);
				registry.registerBeanDefinition(name, BeanDefinitionBuilder
						.genericBeanDefinition(ThreadPoolTaskExecutor.class, () -> executor(name)).getBeanDefinition());
			}
		};
	}

	private static ThreadPoolTaskExecutor executor(final String name) {
		ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
		// Core and max of 1 run one task at a time, in order. Further tasks wait in the queue,
		// which is unbounded by default.
		executor.setCorePoolSize(1);
		executor.setMaxPoolSize(1);
		executor.setThreadNamePrefix(name + "-");
		return executor;
	}
}
