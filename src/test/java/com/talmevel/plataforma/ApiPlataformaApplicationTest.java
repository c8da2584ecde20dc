package com.talmevel.plataforma;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class ApiPlataformaApplicationTest {

	@Test
	void contextStartsOnH2() {
	}
}
