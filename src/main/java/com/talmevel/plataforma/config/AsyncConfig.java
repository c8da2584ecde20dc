package com.talmevel.plataforma.config;

import com.talmevel.plataforma.constants.schedule.ThreadConst;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * One single-thread executor for each name that an @Async("...") asks for (the names of
 * ThreadConst), so each job runs queued on its own thread. A plain @Async, with no name, runs on
 * Spring's default executor.
 */
@Configuration
@EnableAsync
public class AsyncConfig {

	@Bean(name = ThreadConst.IBGE)
	public ThreadPoolTaskExecutor ibgeExecutor() {
		return executor(ThreadConst.IBGE);
	}

	@Bean(name = ThreadConst.CEP_WS_DIARIO)
	public ThreadPoolTaskExecutor cepWsDiarioExecutor() {
		return executor(ThreadConst.CEP_WS_DIARIO);
	}

	@Bean(name = ThreadConst.CEP_WS_MENSAL)
	public ThreadPoolTaskExecutor cepWsMensalExecutor() {
		return executor(ThreadConst.CEP_WS_MENSAL);
	}

	@Bean(name = ThreadConst.FAMILIA_VS_GRUPO)
	public ThreadPoolTaskExecutor familiaVsGrupoExecutor() {
		return executor(ThreadConst.FAMILIA_VS_GRUPO);
	}

	@Bean(name = ThreadConst.META_REPRESENTANTE_REALIZADO)
	public ThreadPoolTaskExecutor metaRepresentanteRealizadoExecutor() {
		return executor(ThreadConst.META_REPRESENTANTE_REALIZADO);
	}

	@Bean(name = ThreadConst.META_REPRESENTANTE_REALIZADO_DIARIO)
	public ThreadPoolTaskExecutor metaRepresentanteRealizadoDiarioExecutor() {
		return executor(ThreadConst.META_REPRESENTANTE_REALIZADO_DIARIO);
	}

	@Bean(name = ThreadConst.META_REPRESENTANTE_REALIZADO_DIARIO_ANO)
	public ThreadPoolTaskExecutor metaRepresentanteRealizadoDiarioAnoExecutor() {
		return executor(ThreadConst.META_REPRESENTANTE_REALIZADO_DIARIO_ANO);
	}

	@Bean(name = ThreadConst.REPRESENTANTE_COMISSAO_HOJE)
	public ThreadPoolTaskExecutor representanteComissaoHojeExecutor() {
		return executor(ThreadConst.REPRESENTANTE_COMISSAO_HOJE);
	}

	@Bean(name = ThreadConst.REPRESENTANTE_COMISSAO_ANO)
	public ThreadPoolTaskExecutor representanteComissaoAnoExecutor() {
		return executor(ThreadConst.REPRESENTANTE_COMISSAO_ANO);
	}

	@Bean(name = ThreadConst.REPRESENTANTE_WORKFLOW_BOAS_VINDAS)
	public ThreadPoolTaskExecutor representanteWorkflowBoasVindasExecutor() {
		return executor(ThreadConst.REPRESENTANTE_WORKFLOW_BOAS_VINDAS);
	}

	@Bean(name = ThreadConst.PROTHEUS_TABELA_PRECO)
	public ThreadPoolTaskExecutor protheusTabelaPrecoExecutor() {
		return executor(ThreadConst.PROTHEUS_TABELA_PRECO);
	}

	@Bean(name = ThreadConst.PROTHEUS_USUARIO)
	public ThreadPoolTaskExecutor protheusUsuarioExecutor() {
		return executor(ThreadConst.PROTHEUS_USUARIO);
	}

	@Bean(name = ThreadConst.PROTHEUS_CLIENTE)
	public ThreadPoolTaskExecutor protheusClienteExecutor() {
		return executor(ThreadConst.PROTHEUS_CLIENTE);
	}

	@Bean(name = ThreadConst.PROTHEUS_RESERVA)
	public ThreadPoolTaskExecutor protheusReservaExecutor() {
		return executor(ThreadConst.PROTHEUS_RESERVA);
	}

	@Bean(name = ThreadConst.PROTHEUS_PRE_RESERVA)
	public ThreadPoolTaskExecutor protheusPreReservaExecutor() {
		return executor(ThreadConst.PROTHEUS_PRE_RESERVA);
	}

	@Bean(name = ThreadConst.PROTHEUS_META_REPRESENTANTE)
	public ThreadPoolTaskExecutor protheusMetaRepresentanteExecutor() {
		return executor(ThreadConst.PROTHEUS_META_REPRESENTANTE);
	}

	@Bean(name = ThreadConst.MOVIDESK_CLIENTE)
	public ThreadPoolTaskExecutor movideskClienteExecutor() {
		return executor(ThreadConst.MOVIDESK_CLIENTE);
	}

	@Bean(name = ThreadConst.CACHE_CLEAR)
	public ThreadPoolTaskExecutor cacheClearExecutor() {
		return executor(ThreadConst.CACHE_CLEAR);
	}

	@Bean(name = ThreadConst.SOLICITACAO_WORKFLOW_REPROVACAO)
	public ThreadPoolTaskExecutor solicitacaoWorkflowReprovacaoExecutor() {
		return executor(ThreadConst.SOLICITACAO_WORKFLOW_REPROVACAO);
	}

	@Bean(name = ThreadConst.SOLICITACAO_VERIFICACAO)
	public ThreadPoolTaskExecutor solicitacaoVerificacaoExecutor() {
		return executor(ThreadConst.SOLICITACAO_VERIFICACAO);
	}

	@Bean(name = ThreadConst.SOLICITACAO_PRE_RESERVA_APROVAR)
	public ThreadPoolTaskExecutor solicitacaoPreReservaAprovarExecutor() {
		return executor(ThreadConst.SOLICITACAO_PRE_RESERVA_APROVAR);
	}

	@Bean(name = ThreadConst.PEDIDO_FISCAL_PENDENCIA)
	public ThreadPoolTaskExecutor pedidoFiscalPendenciaExecutor() {
		return executor(ThreadConst.PEDIDO_FISCAL_PENDENCIA);
	}

	@Bean(name = ThreadConst.PEDIDO_FISCAL_DELETAR)
	public ThreadPoolTaskExecutor pedidoFiscalDeletarExecutor() {
		return executor(ThreadConst.PEDIDO_FISCAL_DELETAR);
	}

	@Bean(name = ThreadConst.PEDIDO_CALCULO_MARGEM)
	public ThreadPoolTaskExecutor pedidoCalculoMargemExecutor() {
		return executor(ThreadConst.PEDIDO_CALCULO_MARGEM);
	}

	@Bean(name = ThreadConst.ORCAMENTO_APROVACAO)
	public ThreadPoolTaskExecutor orcamentoAprovacaoExecutor() {
		return executor(ThreadConst.ORCAMENTO_APROVACAO);
	}

	@Bean(name = ThreadConst.ORCAMENTO_CALCULO_MARGEM)
	public ThreadPoolTaskExecutor orcamentoCalculoMargemExecutor() {
		return executor(ThreadConst.ORCAMENTO_CALCULO_MARGEM);
	}

	@Bean(name = ThreadConst.PEDIDO_PROCESSANDO_TIME_OUT)
	public ThreadPoolTaskExecutor pedidoProcessandoTimeOutExecutor() {
		return executor(ThreadConst.PEDIDO_PROCESSANDO_TIME_OUT);
	}

	@Bean(name = ThreadConst.USUARIO_CLIENTE_CRIAR)
	public ThreadPoolTaskExecutor usuarioClienteCriarExecutor() {
		return executor(ThreadConst.USUARIO_CLIENTE_CRIAR);
	}

	@Bean(name = ThreadConst.USUARIO_CLIENTE_WORKFLOW_BOAS_VINDAS)
	public ThreadPoolTaskExecutor usuarioClienteWorkflowBoasVindasExecutor() {
		return executor(ThreadConst.USUARIO_CLIENTE_WORKFLOW_BOAS_VINDAS);
	}

	@Bean(name = ThreadConst.USUARIO_PRE_NOTA_WORKFLOW_LANCAMENTO)
	public ThreadPoolTaskExecutor usuarioPreNotaWorkflowLancamentoExecutor() {
		return executor(ThreadConst.USUARIO_PRE_NOTA_WORKFLOW_LANCAMENTO);
	}

	@Bean(name = ThreadConst.PRE_NOTA_PROCESSANDO)
	public ThreadPoolTaskExecutor preNotaProcessandoExecutor() {
		return executor(ThreadConst.PRE_NOTA_PROCESSANDO);
	}

	@Bean(name = ThreadConst.PRE_NOTA_RECALCULAR)
	public ThreadPoolTaskExecutor preNotaRecalcularExecutor() {
		return executor(ThreadConst.PRE_NOTA_RECALCULAR);
	}

	@Bean(name = ThreadConst.PRE_NOTA_WORKFLOW_REPROVACAO)
	public ThreadPoolTaskExecutor preNotaWorkflowReprovacaoExecutor() {
		return executor(ThreadConst.PRE_NOTA_WORKFLOW_REPROVACAO);
	}

	@Bean(name = ThreadConst.PRE_NOTA_WORKFLOW_SOLICITAR_COLETA)
	public ThreadPoolTaskExecutor preNotaWorkflowSolicitarColetaExecutor() {
		return executor(ThreadConst.PRE_NOTA_WORKFLOW_SOLICITAR_COLETA);
	}

	@Bean(name = ThreadConst.PRE_NOTA_CARTA_CORRECAO_CONSULTA)
	public ThreadPoolTaskExecutor preNotaCartaCorrecaoConsultaExecutor() {
		return executor(ThreadConst.PRE_NOTA_CARTA_CORRECAO_CONSULTA);
	}

	@Bean(name = ThreadConst.PRE_NOTA_CONSULTA_DANFE)
	public ThreadPoolTaskExecutor preNotaConsultaDanfeExecutor() {
		return executor(ThreadConst.PRE_NOTA_CONSULTA_DANFE);
	}

	@Bean(name = ThreadConst.TITULO_RECEBER_STATUS_BOLETO)
	public ThreadPoolTaskExecutor tituloReceberStatusBoletoExecutor() {
		return executor(ThreadConst.TITULO_RECEBER_STATUS_BOLETO);
	}

	@Bean(name = ThreadConst.TITULO_RECEBER_WORKFLOW_FORMULARIO)
	public ThreadPoolTaskExecutor tituloReceberWorkflowFormularioExecutor() {
		return executor(ThreadConst.TITULO_RECEBER_WORKFLOW_FORMULARIO);
	}

	@Bean(name = ThreadConst.NOTA_RASTREAMENTO_WORKFLOW_EXPEDICAO)
	public ThreadPoolTaskExecutor notaRastreamentoWorkflowExpedicaoExecutor() {
		return executor(ThreadConst.NOTA_RASTREAMENTO_WORKFLOW_EXPEDICAO);
	}

	@Bean(name = ThreadConst.NOTA_RASTREAMENTO_WORKFLOW_ENTREGA)
	public ThreadPoolTaskExecutor notaRastreamentoWorkflowEntregaExecutor() {
		return executor(ThreadConst.NOTA_RASTREAMENTO_WORKFLOW_ENTREGA);
	}

	@Bean(name = ThreadConst.AUTH_ADD_USER)
	public ThreadPoolTaskExecutor authAddUserExecutor() {
		return executor(ThreadConst.AUTH_ADD_USER);
	}

	@Bean(name = ThreadConst.AUTH_UPDATE_USER)
	public ThreadPoolTaskExecutor authUpdateUserExecutor() {
		return executor(ThreadConst.AUTH_UPDATE_USER);
	}

	private static ThreadPoolTaskExecutor executor(final String name) {
		ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
		executor.setCorePoolSize(1);
		executor.setMaxPoolSize(1);
		executor.setThreadNamePrefix(name + "-");
		return executor;
	}
}
