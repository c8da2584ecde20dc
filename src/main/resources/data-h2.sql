-- Reference rows that production's database already holds and no endpoint writes, loaded after schema-h2.sql.
-- Regions, states, mesoregions, microregions and municipalities carry the IBGE ids of stubs/data/ibge-municipios.json
-- (the cities of stubs/data/ceps.json), so the IBGE import (matched by ID_IBGE) updates these rows.
INSERT INTO REGIAO (ID_IBGE, SIGLA, NOME, CADASTRADO_POR, ULTIMA_MODIFICACAO_POR, DATA_CADASTRO, DATA_ULTIMA_ALTERACAO) VALUES
(1, 'N', 'Norte', 'data-h2.sql', 'data-h2.sql', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),
(2, 'NE', 'Nordeste', 'data-h2.sql', 'data-h2.sql', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),
(3, 'SE', 'Sudeste', 'data-h2.sql', 'data-h2.sql', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),
(4, 'S', 'Sul', 'data-h2.sql', 'data-h2.sql', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),
(5, 'CO', 'Centro-Oeste', 'data-h2.sql', 'data-h2.sql', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP);

INSERT INTO UF (ID_IBGE, SIGLA, NOME, ID_REGIAO, DESCONTO_ESTADO, DESCONTO_FRETE, TAXA_FRETE, VALOR_MINIMO_TROCA, VALOR_MINIMO_VENDA,
	VALOR_MINIMO_FRETE, ALIQUOTA_DIFAL, ALIQUOTA_PROPRIO_FECP, DENTRO_ESTADO, SYNC_IBGE, DELETED,
	CADASTRADO_POR, ULTIMA_MODIFICACAO_POR, DATA_CADASTRO, DATA_ULTIMA_ALTERACAO)
SELECT U.ID_IBGE, U.SIGLA, U.NOME, R.ID, 0, 0, 0, 0, 0, 0, 0, 0, FALSE, FALSE, FALSE,
	'data-h2.sql', 'data-h2.sql', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP
FROM (VALUES
(11, 'RO', 'Rondônia', 1), (12, 'AC', 'Acre', 1), (13, 'AM', 'Amazonas', 1), (14, 'RR', 'Roraima', 1),
(15, 'PA', 'Pará', 1), (16, 'AP', 'Amapá', 1), (17, 'TO', 'Tocantins', 1),
(21, 'MA', 'Maranhão', 2), (22, 'PI', 'Piauí', 2), (23, 'CE', 'Ceará', 2), (24, 'RN', 'Rio Grande do Norte', 2),
(25, 'PB', 'Paraíba', 2), (26, 'PE', 'Pernambuco', 2), (27, 'AL', 'Alagoas', 2), (28, 'SE', 'Sergipe', 2), (29, 'BA', 'Bahia', 2),
(31, 'MG', 'Minas Gerais', 3), (32, 'ES', 'Espírito Santo', 3), (33, 'RJ', 'Rio de Janeiro', 3), (35, 'SP', 'São Paulo', 3),
(41, 'PR', 'Paraná', 4), (42, 'SC', 'Santa Catarina', 4), (43, 'RS', 'Rio Grande do Sul', 4),
(50, 'MS', 'Mato Grosso do Sul', 5), (51, 'MT', 'Mato Grosso', 5), (52, 'GO', 'Goiás', 5), (53, 'DF', 'Distrito Federal', 5)
) U(ID_IBGE, SIGLA, NOME, REGIAO) JOIN REGIAO R ON R.ID_IBGE = U.REGIAO;

INSERT INTO MESORREGIAO (ID_IBGE, NOME, ID_UF, CADASTRADO_POR, ULTIMA_MODIFICACAO_POR, DATA_CADASTRO, DATA_ULTIMA_ALTERACAO)
SELECT M.ID_IBGE, M.NOME, U.ID, 'data-h2.sql', 'data-h2.sql', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP
FROM (VALUES
(3515, 'Metropolitana de São Paulo', 35), (3507, 'Campinas', 35), (3306, 'Metropolitana do Rio de Janeiro', 33),
(3107, 'Metropolitana de Belo Horizonte', 31), (4110, 'Metropolitana de Curitiba', 41), (1303, 'Centro Amazonense', 13)
) M(ID_IBGE, NOME, UF) JOIN UF U ON U.ID_IBGE = M.UF;

INSERT INTO MICRORREGIAO (ID_IBGE, NOME, ID_MESORREGIAO, CADASTRADO_POR, ULTIMA_MODIFICACAO_POR, DATA_CADASTRO, DATA_ULTIMA_ALTERACAO)
SELECT M.ID_IBGE, M.NOME, ME.ID, 'data-h2.sql', 'data-h2.sql', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP
FROM (VALUES
(35061, 'São Paulo', 3515), (35032, 'Campinas', 3507), (35029, 'São João da Boa Vista', 3507), (33018, 'Rio de Janeiro', 3306),
(31030, 'Belo Horizonte', 3107), (41037, 'Curitiba', 4110), (13007, 'Manaus', 1303)
) M(ID_IBGE, NOME, MESORREGIAO) JOIN MESORREGIAO ME ON ME.ID_IBGE = M.MESORREGIAO;

-- NOME_SISTEMA as the IBGE import writes it: the name without accents, upper case.
INSERT INTO MUNICIPIO (ID_IBGE, NOME, NOME_SISTEMA, ID_MICRORREGIAO, CADASTRADO_POR, ULTIMA_MODIFICACAO_POR, DATA_CADASTRO, DATA_ULTIMA_ALTERACAO)
SELECT M.ID_IBGE, M.NOME, M.NOME_SISTEMA, MI.ID, 'data-h2.sql', 'data-h2.sql', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP
FROM (VALUES
(3550308, 'São Paulo', 'SAO PAULO', 35061), (3509502, 'Campinas', 'CAMPINAS', 35032),
(3549102, 'São João da Boa Vista', 'SAO JOAO DA BOA VISTA', 35029), (3304557, 'Rio de Janeiro', 'RIO DE JANEIRO', 33018),
(3106200, 'Belo Horizonte', 'BELO HORIZONTE', 31030), (4106902, 'Curitiba', 'CURITIBA', 41037), (1302603, 'Manaus', 'MANAUS', 13007)
) M(ID_IBGE, NOME, NOME_SISTEMA, MICRORREGIAO) JOIN MICRORREGIAO MI ON MI.ID_IBGE = M.MICRORREGIAO;

-- Regionals: representatives (A3_REGIAO) and customers (A1_REGIAO) link to them by sigla.
INSERT INTO REGIONAL (SIGLA, DESCRICAO, EXIBIR_TODOS_CLIENTES, VENDA_PARA_REGIONAL_CLIENTE, VENDA_FORA_MULTIPLO,
	SEM_META_VENDA_REPRESENTANTE, MISTURAR_PRODUTOS_PRO_E_PADRAO, GERENTE_LISTAR_TODOS_REPRESENTANTES, DESATIVADA, DELETED,
	CADASTRADO_POR, ULTIMA_MODIFICACAO_POR, DATA_CADASTRO, DATA_ULTIMA_ALTERACAO)
SELECT R.SIGLA, R.DESCRICAO, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE,
	'data-h2.sql', 'data-h2.sql', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP
FROM (VALUES
('SPC', 'São Paulo Capital'),
('SPI', 'São Paulo Interior'),
('RJ', 'Rio de Janeiro'),
('MG', 'Minas Gerais'),
('SUL', 'Sul')
) R(SIGLA, DESCRICAO);

-- Carriers: customers (A1_TRANSP) link to them by code.
INSERT INTO TRANSPORTADORA (ID_SA4010, CODIGO_SA4010, NOME, NOME_REDUZIDO, DOCA, TIPO, BLOQUEADO,
	CADASTRADO_POR, ULTIMA_MODIFICACAO_POR, DATA_CADASTRO, DATA_ULTIMA_ALTERACAO) VALUES
(1, '000001', 'TRANSPORTES RAPIDO LTDA', 'RAPIDO', '1', 'INSCRITO', FALSE, 'data-h2.sql', 'data-h2.sql', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),
(2, '000002', 'EXPRESSO CARGAS LTDA', 'EXPRESSO', '2', 'INSCRITO', FALSE, 'data-h2.sql', 'data-h2.sql', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP);

INSERT INTO BANCO_BRASIL (NUMERO_CODIGO, NOME_REDUZIDO, NOME_EXTENSO, DATA_INICIO_OPERACAO,
	CADASTRADO_POR, ULTIMA_MODIFICACAO_POR, DATA_CADASTRO, DATA_ULTIMA_ALTERACAO) VALUES
('001', 'BCO DO BRASIL S.A.', 'Banco do Brasil S.A.', DATE '2002-04-22', 'data-h2.sql', 'data-h2.sql', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),
('033', 'BCO SANTANDER (BRASIL) S.A.', 'Banco Santander (Brasil) S.A.', DATE '2002-04-22', 'data-h2.sql', 'data-h2.sql', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),
('104', 'CAIXA ECONOMICA FEDERAL', 'Caixa Econômica Federal', DATE '2002-04-22', 'data-h2.sql', 'data-h2.sql', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),
('237', 'BCO BRADESCO S.A.', 'Banco Bradesco S.A.', DATE '2002-04-22', 'data-h2.sql', 'data-h2.sql', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),
('341', 'ITAÚ UNIBANCO S.A.', 'Itaú Unibanco S.A.', DATE '2002-04-22', 'data-h2.sql', 'data-h2.sql', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP);

-- Customer tax groups: customers (A1_GRPTRIB with ZZG_TPCLI) link to them by code and type.
INSERT INTO CLIENTE_GRUPO_TRIBUTARIO (ID_ZZG010, CODIGO_ZZG010, TIPO, DESCRICAO,
	CADASTRADO_POR, ULTIMA_MODIFICACAO_POR, DATA_CADASTRO, DATA_ULTIMA_ALTERACAO) VALUES
(1, '001', 'REVENDEDOR', 'Revenda', 'data-h2.sql', 'data-h2.sql', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),
(2, '002', 'CONSUMIDOR_FINAL', 'Consumidor final', 'data-h2.sql', 'data-h2.sql', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP);
