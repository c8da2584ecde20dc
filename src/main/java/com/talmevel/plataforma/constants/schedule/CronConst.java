package com.talmevel.plataforma.constants.schedule;

/**
 * Agendadores dos construtores.
 */
public final class CronConst {

    /**
     * Limpar cache do sistema.
     */
    public static final String CACHE_CLEAR = "0 0 2 * * *";

    /**
     * IBGE.
     */
    public static final String IBGE = "0 0 23 * * *";

    /**
     * Schedule da familia com grupo.
     */
    public static final String FAMILIA_VS_GRUPO = "0 0 1 * * *";

    /**
     * CEP WS.
     */
    public static final String ENDERECO_CEP_WS_DIARIO = "0 0 1 * * *";

    /**
     * CEP WS.
     */
    public static final String ENDERECO_CEP_WS_MENSAL = "0 0 2 15 * *";

    /**
     * Representante vs meta.
     */
    public static final String META_REPRESENTANTE_REALIZADO = "0 0 4 * * *";

    /**
     * Representante vs meta diario.
     */
    public static final String META_REPRESENTANTE_REALIZADO_DIARIO = "0 0/15 * * * *";

    /**
     * Representante vs meta diario do ano.
     */
    public static final String META_REPRESENTANTE_REALIZADO_DIARIO_ANO = "0 0 3 * * *";

    /**
     * Representante vs comissão.
     */
    public static final String REPRESENTANTE_COMISSAO_HOJE = "0 0/20 * * * *";

    /**
     * Representante vs comissão.
     */
    public static final String REPRESENTANTE_COMISSAO_ANO = "0 0 2 * * *";

    /**
     * Representante Boas vindas.
     */
    public static final String REPRESENTANTE_WORKFLOW_BOAS_VINDAS = "0 0 1 * * *";

    /**
     * Usuario Cliente.
     */
    public static final String USUARIO_CLIENTE_CRIAR = "0 0/25 * * * *";

    /**
     * Usuario Cliente Boas vindas.
     */
    public static final String USUARIO_CLIENTE_WORKFLOW_BOAS_VINDAS = "0 0 0/1 * * *";

    /**
     * Usuario Pre Nota Liberacao.
     */
    public static final String USUARIO_PRE_NOTA_WORKFLOW_LANCAMENTO = "0 0 0/1 * * *";

    /**
     * TOTVS Alçada de Aprovacao.
     */
    public static final String PROTHEUS_ALCADA_APROVACAO = "0 0/5 * * * *";

    /**
     * TOTVS Meta do Representante.
     */
    public static final String PROTHEUS_META_REPRESENTANTE = "0 0 0/1 * * *";

    /**
     * TOTVS Tabela do preço.
     */
    public static final String PROTHEUS_TABELA_PRECO = "0 0/15 * * * *";

    /**
     * TOTVS Usuario.
     */
    public static final String PROTHEUS_USUARIO = "0 0/4 * * * *";

    /**
     * TOTVS Reserva.
     */
    public static final String PROTHEUS_RESERVA = "0 0/10 * * * *";

    /**
     * TOTVS Pré Reserva.
     */
    public static final String PROTHEUS_PRE_RESERVA = "0 0/10 * * * *";

    /**
     * TOTVS Cliente.
     */
    public static final String PROTHEUS_CLIENTE = "0 0/1 8-22 ? * MON-SAT";

    /**
     * Movidesk Cliente diario.
     */
    public static final String MOVIDESK_CLIENTE = "0 0 3 * * *";

    /**
     * Sintegra alerta manha.
     */
    public static final String SINTEGRA_ALERTA_MANHA = "0 0 8 * * *";

    /**
     * Sintegra alerta tarde.
     */
    public static final String SINTEGRA_ALERTA_TARDE = "0 0 13 * * *";

    /**
     * Pedido fiscal tarefas de pendencia.
     */
    public static final String PEDIDO_FISCAL_PENDENCIA = "0 0/5 * * * *";

    /**
     * Pedido fiscal tarefas de deletar.
     */
    public static final String PEDIDO_FISCAL_DELETAR = "0 0/10 * * * *";

    /**
     * Pedido faturamento tarefas de calculo de margem.
     */
    public static final String PEDIDO_CALCULO_MARGEM = "0 0/5 * * * *";

    /**
     * Pedido processando tarefas de time out.
     */
    public static final String PEDIDO_PROCESSANDO_TIME_OUT = "0 0/20 * * * *";

    /**
     * Orcamento tarefas de aprovacao.
     */
    public static final String ORCAMENTO_APROVACAO = "0 0/10 * * * *";

    /**
     * Orcamento tarefas de calculo de margem.
     */
    public static final String ORCAMENTO_CALCULO_MARGEM = "0 0/5 * * * *";

    /**
     * Pre nota tarefas de time out.
     */
    public static final String PRE_NOTA_PROCESSANDO = "0 0/30 * * * *";

    /**
     * Pre nota tarefas de reprovacao.
     */
    public static final String PRE_NOTA_WORKFLOW_REPROVACAO = "0 0/10 * * * *";

    /**
     * Pre nota tarefas de solicitar recoleta.
     */
    public static final String PRE_NOTA_WORKFLOW_SOLICITAR_COLETA = "0 0/5 * * * *";

    /**
     * Pre nota carta correcao.
     */
    public static final String PRE_NOTA_CARTA_CORRECAO_CONSULTA = "0 0 0/1 * * *";

    /**
     * Pre nota consulta a danfe.
     */
    public static final String PRE_NOTA_CONSULTA_DANFE = "0 0/15 * * * *";

    /**
     * Solicitacao de pre reserva.
     */
    public static final String SOLICITACAO_PRE_RESERVA_APROVAR = "0 0/30 * * * *";

    /**
     * Solicitacao reprovacao.
     */
    public static final String SOLICITACAO_WORKFLOW_REPROVACAO = "0 0/10 * * * *";

    /**
     * Solicitacao verificacao.
     */
    public static final String SOLICITACAO_VERIFICACAO = "0 0 0/1 * * *";

    /**
     * Titulo a receber WS status do boleto.
     */
    public static final String TITULO_RECEBER_STATUS_BOLETO = "0 0/10 * * * *";

    /**
     * Titulo a receber workflow do formulario.
     */
    public static final String TITULO_RECEBER_WORKFLOW_FORMULARIO = "0 0/6 * * * *";

    /**
     * Nota de rastreamento WS status de expedição.
     */
    public static final String NOTA_RASTREAMENTO_WORKFLOW_EXPEDICAO = "0 0/10 * * * *";

    /**
     * Nota de rastreamento WS status de entrega.
     */
    public static final String NOTA_RASTREAMENTO_WORKFLOW_ENTREGA = "0 0/10 * * * *";

    /**
     * Cadastrar os usuarios no serviço de autenticação.
     */
    public static final String AUTH_ADD_USER = "0 0/10 * * * *";

    /**
     * Atualizar os usuarios no serviço de autenticação.
     */
    public static final String AUTH_UPDATE_USER = "0 0/5 * * * *";

    /**
     * Spring cron format with six fields: second, minute, hour, day of month, month, day of week.
     * "0 0/15 * * * *" fires at minutes 0, 15, 30 and 45 of every hour. "0 0 2 15 * *" fires at
     * 02:00 on the 15th of each month. "0 0/1 8-22 ? * MON-SAT" fires every minute from 08:00 to
     * 22:59, Monday to Saturday. Several jobs share a slot, such as 01:00 and 02:00, so they run
     * at the same time. Intervals such as 0/25 and 0/6 do not divide 60, so the count restarts
     * each hour: 0/25 fires at 0, 25 and 50.
     */
    private CronConst() {
        super();
    }

}
