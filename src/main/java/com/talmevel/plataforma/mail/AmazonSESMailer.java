/*
 * Builds HTML notification emails and sends them over authenticated SMTP with STARTTLS, for events
 * such as password changes, order tracking, fiscal notices, price-table decisions and welcome
 * messages. Most public methods check their required inputs and return early, usually after
 * LogUtil.reportNull, when one is blank. They then fill a variable map and call
 * enviarEmailTemplate, which renders a Thymeleaf template and passes the HTML to enviarEmail.
 * enviarEmailResetSenha builds its HTML inline and calls enviarEmail directly. enviarEmail
 * assembles the MimeMessage with recipients, subject, body and optional attachments, and
 * transportarEmail connects using the host and credentials from EnvironmentComponent and sends it.
 * The price-table and card-link methods log send failures and swallow them; the other methods let
 * them propagate.
 */
package com.talmevel.plataforma.mail;

import com.talmevel.plataforma.component.EnvironmentComponent;
import com.talmevel.plataforma.dto.mail.ItemPedOrcListaMailDTO;
import com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.exception.EnvVarNotFoundException;
import com.talmevel.plataforma.util.EmailUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;

import jakarta.mail.BodyPart;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.thymeleaf.TemplateEngine;
import org.thymeleaf.context.Context;

/**
 * A Spring singleton whose only fields are the two injected collaborators, so concurrent calls
 * share no per-message state; each send builds its own message and opens its own transport.
 */
@Component
public class AmazonSESMailer {

  /**
   * Turns a template name such as "mail/solicitar-coleta" plus a Context of variables into the
   * HTML body string used by every template-based send.
   */
  private final TemplateEngine templateEngine;

  /**
   * Supplies the SMTP host, username and password, which are read on each send rather than at
   * construction, so a missing value only shows up when a message is actually being sent.
   */
  private final EnvironmentComponent envComp;

  @Autowired
  public AmazonSESMailer(
      final TemplateEngine templateEngine,
      final EnvironmentComponent envComp) {
    this.templateEngine = templateEngine;
    this.envComp = envComp;
  }

  public void enviarEmailResetSenha(final String email, final Integer login)
      throws UnsupportedEncodingException, MessagingException {
    // String.join puts the platform line separator between every element, including on both sides
    // of the login value, which HTML rendering ignores; a null login shows as "Sem Login" and a
    // login of 42 shows as "42".
    final String body =
        String.join(System.getProperty("line.separator"),
            "<h1>Alteração de Senha - Plataforma ACME</h1>",
            "<p>Olá! Esse email foi enviado pelo Workflow da ACME. </p> <br/> <br/>",
            "<p><b>Sua senha foi alterada com sucesso!</b></p> <br/> <br/>",
            "<p><b>Login: ",
            login == null ? "Sem Login" : login.toString(),
            "</b></p> <br/> <br/>",
            "<p>Se você não solicitou essa mudança, por favor contate a ACME Imediatamente! </p>");

    // A blank email leaves this set empty, and enviarEmail then reports null and returns without
    // sending; otherwise every space in the address is removed, not only leading and trailing
    // ones.
    final Set<String> toEmails = HashSet.newHashSet(1);
    if (StringUtils.isNotBlank(email)) {
      toEmails.add(email.replace(" ", ""));
    }

    this.enviarEmail(toEmails, null, null, "Senha Alterada com sucesso! - Plataforma Acme", body);
  }

  /**
   * The attachments are forwarded unchanged; null entries or a null array are tolerated because
   * enviarEmail filters them out before building the message.
   */
  public void enviarEmailSolicitarColeta(
      final String emailTransportadora,
      final String numeroNF,
      final String nomeTransportadora,
      final String razaoSocialCliente,
      final File... anexos)
      throws UnsupportedEncodingException, MessagingException {
    if (StringUtils.isBlank(emailTransportadora)) {
      LogUtil.reportNull();
      return;
    }

    final Set<String> toEmails = HashSet.newHashSet(1);
    toEmails.add(emailTransportadora);

    final Set<String> ccEmails = HashSet.newHashSet(1);
    ccEmails.add("coleta.joinville@acme.example");

    // Only the year is taken from this default-zone calendar, so templates can print the current
    // year in their footer.
    final Calendar calendario = Calendar.getInstance();

    // ConcurrentHashMap rejects null values, so every value put here must be non-null or the put
    // throws NullPointerException before any mail is built; this holds for every variable map in
    // this class.
    final Map<String, Object> varsTemplate = new ConcurrentHashMap<>(4);
    varsTemplate.put("numeroNF", numeroNF);
    varsTemplate.put("nomeTransportadora", nomeTransportadora);
    varsTemplate.put("razaoSocialCliente", razaoSocialCliente);
    varsTemplate.put("anoAtual", calendario.get(Calendar.YEAR));

    this.enviarEmailTemplate(
        toEmails,
        ccEmails,
        null,
        "Coleta Reversa " + numeroNF,
        "mail/solicitar-coleta",
        varsTemplate,
        anexos);
  }

  public void enviarEmailReprovacaoPreNota(final String emailCliente,
                                           final int id, final String modelo,
                                           final String descricao)
      throws UnsupportedEncodingException, MessagingException {
    // Only the email, model and description are checked; id is a primitive and cannot be null.
    if (StringUtils.isAnyBlank(emailCliente, modelo, descricao)) {
      LogUtil.reportNull();
      return;
    }

    final Set<String> toEmails = HashSet.newHashSet(1);
    toEmails.add(emailCliente);

    final Calendar calendario = Calendar.getInstance();
    final Map<String, Object> varsTemplate = new ConcurrentHashMap<>(7);
    varsTemplate.put("anoAtual", calendario.get(Calendar.YEAR));
    varsTemplate.put("id", id);
    varsTemplate.put("modelo", modelo);
    varsTemplate.put("descricao", descricao);
    varsTemplate.put("urlPlataforma",
        "https://plataforma.acme.example");

    // The subject joins id and model, so id 7 with model "NF" gives "7 - NF Reprovada - ..."
    // followed by the fixed platform suffix.
    this.enviarEmailTemplate(toEmails, null, null, id + " - " + modelo + " Reprovada - Plataforma ACME",
        "mail/pre-nota-reprovada", varsTemplate);
  }


  public void enviarEmailRastreamentoExpedicao(
      final String emailCliente,
      final String nomeCliente,
      final String numeroPedido,
      final String dataPrevisao,
      final String totalFaturaPedido)
      throws UnsupportedEncodingException, MessagingException {
    // dataPrevisao is deliberately left out of this check because a missing forecast date is
    // allowed and handled below.
    if (StringUtils.isAnyBlank(emailCliente, nomeCliente, numeroPedido, totalFaturaPedido)) {
      LogUtil.reportNull();
      return;
    }

    final Set<String> toEmails = HashSet.newHashSet(1);
    toEmails.add(emailCliente);

    final Calendar calendario = Calendar.getInstance();
    final boolean isDataPrevisaoExistente = StringUtils.isNotBlank(dataPrevisao);

    final Map<String, Object> varsTemplate = new ConcurrentHashMap<>(6);
    varsTemplate.put("anoAtual", calendario.get(Calendar.YEAR));
    varsTemplate.put("nomeCliente", nomeCliente);
    varsTemplate.put("numeroPedido", numeroPedido);
    // dataPrevisao is not part of the blank check, so a null dataPrevisao is stored as an empty
    // string. The isDataPrevisaoExistente flag tells the template whether a date was given.
    varsTemplate.put("dataPrevisao", StringUtils.defaultString(dataPrevisao));
    varsTemplate.put("isDataPrevisaoExistente", isDataPrevisaoExistente);
    varsTemplate.put("totalFaturaPedido", totalFaturaPedido);

    this.enviarEmailTemplate(toEmails, null, null,
        "Seu Pedido: " + numeroPedido + " - em Separação - Plataforma ACME",
        "mail/rastreamento-expedicao",
        varsTemplate);
  }

  public void enviarEmailRastreamentoEntrega(final String emailCliente,
                                             final String nomeCliente,
                                             final String numeroPedido,
                                             final String totalFaturaPedido)
      throws UnsupportedEncodingException, MessagingException {
    // numeroPedido is not in this check, so a blank order number still sends and appears blank in
    // the subject and body.
    if (StringUtils.isAnyBlank(emailCliente, nomeCliente, totalFaturaPedido)) {
      LogUtil.reportNull();
      return;
    }

    final Set<String> toEmails = HashSet.newHashSet(1);
    toEmails.add(emailCliente);

    final Calendar calendario = Calendar.getInstance();
    final Map<String, Object> varsTemplate = new ConcurrentHashMap<>(4);
    varsTemplate.put("anoAtual", calendario.get(Calendar.YEAR));
    varsTemplate.put("nomeCliente", nomeCliente);
    varsTemplate.put("numeroPedido", numeroPedido);
    varsTemplate.put("totalFaturaPedido", totalFaturaPedido);

    this.enviarEmailTemplate(toEmails, null, null,
        "Seu Pedido: " + numeroPedido + " - Entregue - Plataforma ACME",
        "mail/rastreamento-entrega",
        varsTemplate);
  }

  public void enviarEmailFormularioTitulo(
      final String emailCliente,
      final String numeroNF,
      final String parcela,
      final String vencimento,
      final String valor,
      final String saldo,
      final String cnpjCliente,
      final String razaoSocialCliente,
      final String nomeBanco)
      throws UnsupportedEncodingException, MessagingException {
    // parcela and nomeBanco are not in this check, so they may arrive blank and are passed to the
    // template as they are.
    if (StringUtils.isAnyBlank(
        emailCliente, numeroNF, vencimento, valor, saldo, cnpjCliente, razaoSocialCliente)) {
      LogUtil.reportNull();
      return;
    }

    final Set<String> toEmails = HashSet.newHashSet(1);
    // The message goes to a fixed internal mailbox, not to the customer; the customer's address
    // only travels as a template variable.
    toEmails.add("boletos@acme.example");

    final Calendar calendario = Calendar.getInstance();
    final Map<String, Object> varsTemplate = new ConcurrentHashMap<>(10);
    varsTemplate.put("anoAtual", calendario.get(Calendar.YEAR));
    varsTemplate.put("emailCliente", emailCliente);
    varsTemplate.put("numeroNF", numeroNF);
    varsTemplate.put("parcela", parcela);
    varsTemplate.put("vencimento", vencimento);
    varsTemplate.put("valor", valor);
    varsTemplate.put("saldo", saldo);
    varsTemplate.put("cnpjCliente", cnpjCliente);
    varsTemplate.put("razaoSocialCliente", razaoSocialCliente);
    varsTemplate.put("nomeBanco", nomeBanco);

    this.enviarEmailTemplate(toEmails, null, null,
        numeroNF + " - " + vencimento + " - Formulário de Boleto - Plataforma ACME",
        "mail/formulario-boleto",
        varsTemplate);
  }

  public void enviarMensagemDeletarPedidoFiscal(
      final int idPedido,
      final String emailRepresentante,
      final String mensagem)
      throws UnsupportedEncodingException, MessagingException {
    // Unlike most senders here, a blank representative email or message returns silently, with
    // nothing logged.
    if (!StringUtils.isBlank(emailRepresentante) && !StringUtils.isBlank(mensagem)) {
      final Set<String> toEmails = HashSet.newHashSet(1);
      toEmails.add(emailRepresentante);

      final Set<String> ccEmails = HashSet.newHashSet(1);
      ccEmails.add("fiscal@acme.example");

      final Calendar calendario = Calendar.getInstance();
      final Map<String, Object> varsTemplate = new ConcurrentHashMap<>(3);
      varsTemplate.put("anoAtual", calendario.get(Calendar.YEAR));
      varsTemplate.put("idPedido", idPedido);
      varsTemplate.put("mensagem", mensagem);

      this.enviarEmailTemplate(
          toEmails,
          ccEmails,
          null,
          "Deletado Pedido: " + idPedido + " pelo Fiscal - Plataforma ACME",
          "mail/deletado-pedido-fiscal",
          varsTemplate);
    }
  }

  public void enviarMensagemFiscal(final int idPedido,
                                   final String emailRepresentante,
                                   final String mensagem)
      throws Exception {
    // Same guard as enviarMensagemDeletarPedidoFiscal, so blank input again skips the send with
    // nothing logged.
    if (!StringUtils.isBlank(emailRepresentante) && !StringUtils.isBlank(mensagem)) {
      final Set<String> toEmails = HashSet.newHashSet(1);
      toEmails.add(emailRepresentante);

      final Set<String> ccEmails = HashSet.newHashSet(1);
      ccEmails.add("fiscal@acme.example");

      final Calendar calendario = Calendar.getInstance();
      final Map<String, Object> varsTemplate = new ConcurrentHashMap<>(3);
      varsTemplate.put("anoAtual", calendario.get(Calendar.YEAR));
      varsTemplate.put("idPedido", idPedido);
      varsTemplate.put("mensagem", mensagem);

      this.enviarEmailTemplate(toEmails, ccEmails, null,
          "Pendência Fiscal Pedido: " + idPedido + " - Plataforma ACME",
          "mail/pendencia-fiscal",
          varsTemplate);
    }
  }

  /**
   * The caller owns both recipient sets, which are passed through unchanged; an empty or null
   * toEmails ends in enviarEmail reporting null and sending nothing, while ccEmails may be null or
   * empty.
   */
  public void enviarSolicitacaoReprovada(
      final String representanteNome,
      final String solicitacaoNome,
      final String numero,
      final String nomeCliente,
      final String razaoCliente,
      final String cnpjCliente,
      final String nomeTransportadora,
      final String descCondPag,
      final String siglaRegional,
      final boolean isEmailDetalhado,
      final String total,
      final String totalImposto,
      final String totalItens,
      final List<ItemPedOrcListaMailDTO> itens,
      final Set<String> toEmails,
      final Set<String> ccEmails
  )
      throws Exception {
    if (StringUtils.isAnyBlank(representanteNome, solicitacaoNome, numero)) {
      LogUtil.reportNull();
      return;
    }

    final Calendar calendario = Calendar.getInstance();

    final Map<String, Object> varsTemplate = new ConcurrentHashMap<>(15);
    varsTemplate.put("anoAtual", calendario.get(Calendar.YEAR));
    varsTemplate.put("representanteNome", representanteNome);
    varsTemplate.put("solicitacaoNome", solicitacaoNome);
    varsTemplate.put("numero", numero);
    varsTemplate.put("nomeCliente", nomeCliente);
    varsTemplate.put("razaoCliente", razaoCliente);
    varsTemplate.put("cnpjCliente", cnpjCliente);
    varsTemplate.put("nomeTransportadora", nomeTransportadora);
    varsTemplate.put("descCondPag", descCondPag);
    varsTemplate.put("siglaRegional", siglaRegional);
    varsTemplate.put("total", total);
    varsTemplate.put("totalImposto", totalImposto);
    varsTemplate.put("totalItens", totalItens);
    varsTemplate.put("itens", itens);
    // The template reads this flag to decide whether to show the per-item detail from itens or
    // only the totals.
    varsTemplate.put("isEmailDetalhado", isEmailDetalhado);

    this.enviarEmailTemplate(toEmails, ccEmails, null,
        "Solicitação Reprovada - Plataforma ACME",
        "mail/solicitacao-reprovada",
        varsTemplate);
  }

  public void enviarClienteReajuste(final String cnpj, final String email) throws Exception {
    if (StringUtils.isAnyBlank(cnpj, email)) {
      LogUtil.reportNull();
      return;
    }

    final Calendar calendario = Calendar.getInstance();
    final Map<String, Object> varsTemplate = new ConcurrentHashMap<>(3);
    varsTemplate.put("anoAtual", calendario.get(Calendar.YEAR));
    varsTemplate.put("cnpj", cnpj);
    varsTemplate.put("urlPlataforma",
        "https://plataforma.acme.example");

    final Set<String> toEmails = HashSet.newHashSet(1);
    toEmails.add(email);

    this.enviarEmailTemplate(toEmails, null, null,
        "Cliente Precisa Reajuste - Plataforma ACME",
        "mail/cliente-reajuste", varsTemplate);
  }

  /**
   * The emails argument is one string that enviarEmail may split into several addresses through
   * EmailUtil.separarEmails, so a single entry can reach more than one recipient.
   */
  public void enviarBemVindoCliente(Usuario usuario, final String emails)
      throws UnsupportedEncodingException, MessagingException {
    if (usuario == null) {
      return;
    }
    final Calendar calendario = Calendar.getInstance();
    final Map<String, Object> varsTemplate = new ConcurrentHashMap<>(4);
    varsTemplate.put("anoAtual", calendario.get(Calendar.YEAR));
    varsTemplate.put("usuarioId", usuario.getId());
    varsTemplate.put("usuarioNome", usuario.getNome());
    varsTemplate.put("urlPlataforma",
        "https://plataforma.acme.example");

    final Set<String> toEmails = HashSet.newHashSet(1);
    toEmails.add(emails);

    this.enviarEmailTemplate(toEmails, null, null,
        "Bem Vindo - Plataforma ACME",
        "mail/bem-vindo-cliente", varsTemplate);
  }

  public void enviarLancamentoTrocas(Usuario usuario, final String emails)
      throws UnsupportedEncodingException, MessagingException {
    // Unlike enviarBemVindoCliente, there is no null check on usuario here, so the caller must
    // pass a non-null user.
    final Calendar calendario = Calendar.getInstance();
    final Map<String, Object> varsTemplate = new ConcurrentHashMap<>(4);
    varsTemplate.put("anoAtual", calendario.get(Calendar.YEAR));
    varsTemplate.put("usuarioId", usuario.getId());
    varsTemplate.put("usuarioNome", usuario.getNome());
    varsTemplate.put("urlPlataforma",
        "https://plataforma.acme.example");

    final Set<String> toEmails = HashSet.newHashSet(1);
    toEmails.add(emails);

    this.enviarEmailTemplate(toEmails, null, null,
        "Lançamento Trocas - Plataforma ACME",
        "mail/lancamento-trocas", varsTemplate);
  }

  public void enviarBemVindoRepresentante(Usuario usuario, String emailGerente) throws Exception {
    if (usuario == null) {
      LogUtil.reportNull();
      return;
    }

    final Calendar calendario = Calendar.getInstance();

    final Map<String, Object> varsTemplate = new ConcurrentHashMap<>(4);
    varsTemplate.put("anoAtual", calendario.get(Calendar.YEAR));
    varsTemplate.put("usuarioId", usuario.getId());
    varsTemplate.put("usuarioNome", usuario.getNome());
    varsTemplate.put("urlPlataforma",
        "https://plataforma.acme.example");

    final Set<String> toEmails = HashSet.newHashSet(1);
    final Set<String> ccEmails = HashSet.newHashSet(1);
    // A blank manager address leaves ccEmails empty, and enviarEmail then skips the CC step
    // entirely.
    if (StringUtils.isNotBlank(emailGerente)) {
      ccEmails.add(emailGerente);
    }
    toEmails.add(usuario.getEmail());

    this.enviarEmailTemplate(toEmails, ccEmails, null,
        "Bem Vindo Representante - Plataforma ACME",
        "mail/bem-vindo-representante", varsTemplate);
  }

  public void enviarEsqueciSenha(Usuario usuario, final String urlCriptografado) throws Exception {
    // A null user or blank link is reported as null input, while a user without an email is
    // reported as an illegal argument; both return without sending.
    if (usuario == null || StringUtils.isBlank(urlCriptografado)) {
      LogUtil.reportNull();
      return;
    } else if (StringUtils.isBlank(usuario.getEmail())) {
      LogUtil.reportIllegalArgument();
      return;
    }

    final Calendar calendario = Calendar.getInstance();

    final Map<String, Object> varsTemplate = new ConcurrentHashMap<>(5);
    varsTemplate.put("anoAtual", calendario.get(Calendar.YEAR));
    varsTemplate.put("usuario", usuario);
    varsTemplate.put("urlCriptografado", urlCriptografado);
    varsTemplate.put("slogan", "https://img.acme.example/plataforma/mail/slogan.png");
    varsTemplate.put("logo", "https://img.acme.example/plataforma/mail/logo.png");

    final Set<String> toEmails = HashSet.newHashSet(1);
    // This BCC set stays empty, so enviarEmail skips it, and only the fixed BCC added there
    // applies.
    final Set<String> bccEmails = HashSet.newHashSet(1);

    toEmails.add(usuario.getEmail());

    this.enviarEmailTemplate(toEmails, null, bccEmails,
        "Instruções de Esqueci a Senha - Plataforma ACME", "mail/esqueci-senha",
        varsTemplate);
  }

  /**
   * Takes no recipient from the caller; the alert always goes to a fixed internal purchasing
   * address with the remaining query balance in the body.
   */
  public void enviarAlertaConsultaSintegra(final int saldo) throws Exception {
    final Calendar calendario = Calendar.getInstance();
    final Map<String, Object> varsTemplate = new ConcurrentHashMap<>(2);
    varsTemplate.put("anoAtual", calendario.get(Calendar.YEAR));
    varsTemplate.put("saldo", saldo);

    final Set<String> toEmails = HashSet.newHashSet(1);
    toEmails.add("compras@acme.example");

    this.enviarEmailTemplate(toEmails, null, null,
        "Sintegra Saldo de Consulta - Supplier ACME",
        "mail/sintegra-consultas-alerta", varsTemplate);
  }

  public void enviarTabelaPrecoConfirmada(TabelaPrecoTotvsEdi tabela) {
    // Follows representative, then user, then email, so the table must have a representative with
    // a linked user.
    String emailRepresentante = tabela.getRepresentante().getUsuario().getEmail();
    // An invalid representative email ends the call silently, with no log and no exception.
    if (EmailUtil.isNotValidoEmail(emailRepresentante)) {
      return;
    }
    final Calendar calendario = Calendar.getInstance();
    // hh is the 12-hour clock and the pattern has no AM/PM marker, so a time of 14:05:09 renders
    // as 02:05:09.
    final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
    final Map<String, Object> varsTemplate = new ConcurrentHashMap<>(4);
    varsTemplate.put("anoAtual", calendario.get(Calendar.YEAR));
    varsTemplate.put("data", dateFormat.format(calendario.getTime()));
    varsTemplate.put("repNome", tabela.getRepresentante().getNome());
    varsTemplate.put("tabelaDesc", tabela.getDescricao());

    final Set<String> toEmails = HashSet.newHashSet(1);
    final Set<String> ccEmails = HashSet.newHashSet(1);

    toEmails.add(emailRepresentante);
    ccEmails.add("tabela.preco@acme.example");

    // Any failure in rendering or sending is logged as a warning and swallowed, so callers never
    // see a send failure from this method.
    try {
      this.enviarEmailTemplate(toEmails, ccEmails, null,
          "Tabela Preço " + tabela.getDescricao() + " Confirmada - Plataforma Acme",
          "mail/tabela-preco-confirmada", varsTemplate);
    } catch (Exception e) {
      LogUtil.consoleWarn(e);
    }
  }

  public void enviarTabelaPrecoReprovada(TabelaPrecoTotvsEdi tabela) {
    String emailRepresentante = tabela.getRepresentante().getUsuario().getEmail();
    if (EmailUtil.isNotValidoEmail(emailRepresentante)) {
      return;
    }
    final Calendar calendario = Calendar.getInstance();
    final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
    final Map<String, Object> varsTemplate = new ConcurrentHashMap<>(4);
    varsTemplate.put("anoAtual", calendario.get(Calendar.YEAR));
    varsTemplate.put("data", dateFormat.format(calendario.getTime()));
    varsTemplate.put("repNome", tabela.getRepresentante().getNome());
    varsTemplate.put("tabelaDesc", tabela.getDescricao());

    final Set<String> toEmails = HashSet.newHashSet(1);
    final Set<String> ccEmails = HashSet.newHashSet(1);
    // This method alone among the price-table senders also fills a caller-side BCC set, which
    // enviarEmail adds on top of its own fixed BCC.
    final Set<String> bccEmails = HashSet.newHashSet(1);

    toEmails.add(emailRepresentante);
    ccEmails.add("tabela.preco@acme.example");
    bccEmails.add("tecnologia@acme.example");

    try {
      this.enviarEmailTemplate(toEmails, ccEmails, bccEmails,
          "Tabela Preço " + tabela.getDescricao() + " Reprovada - Plataforma Acme",
          "mail/tabela-preco-reprovada", varsTemplate);
    } catch (Exception e) {
      LogUtil.consoleWarn(e);
    }
  }

  /**
   * It follows the same flow as enviarTabelaPrecoConfirmada, differing only in subject and
   * template.
   */
  public void enviarTabelaPrecoAprovada(TabelaPrecoTotvsEdi tabela) {
    String emailRepresentante = tabela.getRepresentante().getUsuario().getEmail();
    if (EmailUtil.isNotValidoEmail(emailRepresentante)) {
      return;
    }

    final Calendar calendario = Calendar.getInstance();
    final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
    final Map<String, Object> varsTemplate = new ConcurrentHashMap<>(4);
    varsTemplate.put("anoAtual", calendario.get(Calendar.YEAR));
    varsTemplate.put("data", dateFormat.format(calendario.getTime()));
    varsTemplate.put("repNome", tabela.getRepresentante().getNome());
    varsTemplate.put("tabelaDesc", tabela.getDescricao());

    final Set<String> toEmails = HashSet.newHashSet(1);
    final Set<String> ccEmails = HashSet.newHashSet(1);

    toEmails.add(emailRepresentante);
    ccEmails.add("tabela.preco@acme.example");

    try {
      this.enviarEmailTemplate(toEmails, ccEmails, null,
          "Tabela Preço " + tabela.getDescricao() + " Aprovada - Plataforma Acme",
          "mail/tabela-preco-aprovada",
          varsTemplate);
    } catch (Exception e) {
      LogUtil.consoleWarn(e);
    }
  }

  public void enviarEmailCartaoLink(final int numeroPlataforma,
                                    final String enderecoEmail,
                                    final String cnpj,
                                    final String clienteNome) {

    // Only the customer address is checked; cnpj and clienteNome go straight into the map and must
    // therefore be non-null.
    if (StringUtils.isBlank(enderecoEmail)) {
      return;
    }
    final Calendar calendario = Calendar.getInstance();
    final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
    final Map<String, Object> varsTemplate = new ConcurrentHashMap<>(6);
    varsTemplate.put("anoAtual", calendario.get(Calendar.YEAR));
    varsTemplate.put("data", dateFormat.format(calendario.getTime()));
    varsTemplate.put("numero", numeroPlataforma);
    varsTemplate.put("cnpj", cnpj);
    varsTemplate.put("email", enderecoEmail);
    varsTemplate.put("nome", clienteNome);

    final Set<String> toEmails = HashSet.newHashSet(1);

    // The notice goes to a fixed internal mailbox; the customer's address is only shown in the
    // body through the "email" variable.
    toEmails.add("cartaolink@acme.example");

    try {
      this.enviarEmailTemplate(toEmails, null, null,
          "Pagamento Cartão Link - Plataforma Acme",
          "mail/cartao-link",
          varsTemplate);
    } catch (Exception e) {
      LogUtil.consoleWarn(e);
    }
  }

  /**
   * This is the shared rendering step; any template error from the engine propagates before
   * enviarEmail is reached, so nothing is sent.
   */
  private void enviarEmailTemplate(
      final Set<String> toEmails,
      final Set<String> ccEmails,
      final Set<String> bccEmails,
      final String assunto,
      final String templatePath,
      final Map<String, Object> templateVars,
      final File... anexos)
      throws UnsupportedEncodingException, MessagingException {

    // Copies every map entry into a fresh Thymeleaf Context, so each template sees exactly the
    // variables its caller put, under the same names.
    final Context templateContext = new Context();
    templateVars
        .entrySet()
        .forEach(e -> templateContext.setVariable(e.getKey(), e.getValue()));

    final String corpo = this.templateEngine.process(templatePath, templateContext);
    this.enviarEmail(toEmails, ccEmails, bccEmails, assunto, corpo, anexos);
  }

  private void enviarEmail(
      final Set<String> toEmails,
      final Set<String> ccEmails,
      final Set<String> bccEmails,
      final String assunto,
      final String corpo,
      File... anexos)
      throws MessagingException, UnsupportedEncodingException {
    // An empty recipient set, blank subject or blank body means nothing is sent, and the method
    // returns normally after logging instead of throwing.
    if (EmptyUtil.isEmpty(toEmails) || StringUtils.isAnyBlank(assunto, corpo)) {
      LogUtil.reportNull();
      return;
    }

    final Session session = this.criarSessaoEmail();
    final MimeMessage message = new MimeMessage(session);
    message.setFrom(new InternetAddress(
        "workflow.plat@acme.example",
        "WorkFlow Plataforma ACME"));

    // Each set entry may hold several addresses; every piece returned by EmailUtil.separarEmails
    // is trimmed and parsed, and a malformed piece makes InternetAddress throw AddressException,
    // which aborts the send.
    for (final String toEmail : toEmails) {
      for (final String email : EmailUtil.separarEmails(toEmail)) {
        message.addRecipient(Message.RecipientType.TO, new InternetAddress(email.trim()));
      }
    }

    // This check runs before CC and BCC are added, so it sees only TO addresses; CC or BCC
    // recipients alone never lead to a send.
    if (message.getAllRecipients().length < 1) {
      LogUtil.reportNull();
      return;
    }

    if (EmptyUtil.isNotEmpty(ccEmails)) {
      for (final String ccEmail : ccEmails) {
        for (final String email : EmailUtil.separarEmails(ccEmail)) {
          message.addRecipient(Message.RecipientType.CC, new InternetAddress(email.trim()));
        }
      }
    }

    if (EmptyUtil.isNotEmpty(bccEmails)) {
      for (final String bccEmail : bccEmails) {
        for (final String email : EmailUtil.separarEmails(bccEmail)) {
          message.addRecipient(Message.RecipientType.BCC, new InternetAddress(email.trim()));
        }
      }
    }

    // Every message that gets this far also carries this fixed BCC, whatever the caller passed.
    message.addRecipient(Message.RecipientType.BCC, new InternetAddress("tecnologia@acme.example"));

    // The subject is encoded as UTF-8 so accented Portuguese text in subjects is kept intact.
    message.setSubject(assunto, "UTF-8");

    // Normalizes a null varargs array to empty so the stream below never receives null.
    if (EmptyUtil.isEmpty(anexos)) {
      anexos = new File[0];
    }

    // Drops null entries, so passing a single null file gives an empty array and a plain HTML
    // message.
    anexos = Arrays.stream(anexos).filter(Objects::nonNull).toArray(File[]::new);

    // With at least one file the body becomes multipart, with the HTML part first and the
    // attachments after it; without files the HTML is set directly as the message content.
    if (EmptyUtil.isNotEmpty(anexos)) {
      final Multipart multipart = new MimeMultipart();
      final BodyPart messageBodyPart = new MimeBodyPart();

      messageBodyPart.setContent(corpo, "text/html; charset=UTF-8");
      multipart.addBodyPart(messageBodyPart);

      for (final File anexo : anexos) {
        try {
          final MimeBodyPart attachmentPart = new MimeBodyPart();
          attachmentPart.attachFile(anexo);
          multipart.addBodyPart(attachmentPart);
        } catch (Exception e) {
          LogUtil.consoleError(e);
        }
      }

      message.setContent(multipart);
    } else {
      message.setContent(corpo, "text/html; charset=UTF-8");
    }

    this.transportarEmail(session, message);
  }

  private void transportarEmail(Session session, final MimeMessage message)
      throws MessagingException {
    // Any failure here, including missing host or credentials, is logged below and thrown on to
    // the caller, so a message that was not sent is not taken as sent. The credential check sits
    // inside the try so the transport is still closed when it throws.
    try (final Transport transport = session.getTransport()) {
      if (this.envComp.getEmailHost() == null || this.envComp.getEmailSmtpUsername() == null || this.envComp.getEmailSmtpPassword() == null) {
        throw new EnvVarNotFoundException(this.envComp.getVarsText());
      }

      transport.connect(this.envComp.getEmailHost(), this.envComp.getEmailSmtpUsername(), this.envComp.getEmailSmtpPassword());
      // getAllRecipients includes the BCC addresses, so they receive the message even though
      // MimeMessage does not write a Bcc header into the sent content.
      transport.sendMessage(message, message.getAllRecipients());
      LogUtil.consoleDebug("Email enviado com sucesso!");
    } catch (Exception e) {
      LogUtil.consoleError(e);
      throw e;
    }
  }

  /**
   * Writes SMTP, port 587, STARTTLS and auth settings into the JVM-wide system properties, then
   * asks Jakarta Mail for the default session.
   */
  private Session criarSessaoEmail() {
    final Properties props = System.getProperties();
    props.put("mail.transport.protocol", "smtp");
    props.put("mail.smtp.port", 587);
    props.put("mail.smtp.starttls.enable", "true");
    props.put("mail.smtp.auth", "true");
    // Session.getDefaultInstance creates the shared session from these properties on its first
    // call and returns that same session on later calls; credentials are never stored here and are
    // passed to connect in transportarEmail.
    return Session.getDefaultInstance(props);
  }

  /**
   * Lists only the template engine, so the environment component is left out of the printed text.
   */
  @Override
  public String toString() {
    return "AmazonSESMailer{"
        + "templateEngine=" + this.templateEngine
        + '}';
  }

}
