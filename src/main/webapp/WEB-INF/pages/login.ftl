<@e.page title="登录">
<#if input.fielderror??><p class="error">${input.fielderror.name}</p></#if>
<form method="post" action="/login">
<input name="name"/> <select name="type"><option>user</option><option>admin</option></select>
<button type="submit">登录</button>
</form>
</@e.page>
