/*
 * Starts the Spring Boot application with scheduled tasks enabled and binds AvantApiProperty as
 * configuration properties, so its values are filled from the application's configuration when the
 * context starts.
 */
package com.talmevel.plataforma;

import com.talmevel.plataforma.config.property.AvantApiProperty;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
@EnableConfigurationProperties(AvantApiProperty.class)
public class ApiPlataformaApplication {
	public static void main(String[] args) {
		SpringApplication.run(ApiPlataformaApplication.class, args);
	}
}
